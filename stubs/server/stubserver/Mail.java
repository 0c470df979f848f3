/*
 * Part of the stand-in server (see StubServer): the mail service (/mobileService/...).
 */
package stubserver;

final class Mail {

	static void register(StubServer s) {
	}
}
