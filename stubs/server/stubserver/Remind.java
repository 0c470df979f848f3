/*
 * Part of the stand-in server (see StubServer): the reminders, notices and their details (appRemiService), info details.
 */
package stubserver;

final class Remind {

	static void register(StubServer s) {
	}
}
