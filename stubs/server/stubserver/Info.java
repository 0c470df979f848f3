/*
 * Part of the stand-in server (see StubServer): tax information, policy and guides (appInfoService, appServService).
 */
package stubserver;

final class Info {

	static void register(StubServer s) {
	}
}
