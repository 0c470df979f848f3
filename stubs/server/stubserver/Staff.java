/*
 * Part of the stand-in server (see StubServer): the staff pages under damgtUrl (taxpayer search, tax statistics).
 */
package stubserver;

final class Staff {

	static void register(StubServer s) {
	}
}
