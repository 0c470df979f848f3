/*
 * Part of the stand-in server (see StubServer): the tax calendar, office map and hotlines.
 */
package stubserver;

final class Serv {

	static void register(StubServer s) {
	}
}
