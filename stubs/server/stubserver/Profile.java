/*
 * Part of the stand-in server (see StubServer): password, personal and enterprise data, my apps.
 */
package stubserver;

final class Profile {

	static void register(StubServer s) {
	}
}
