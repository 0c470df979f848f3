/*
 * Part of the stand-in server (see StubServer): complaints, letters, opinions, consultations, the question library, businesses (appInteService).
 */
package stubserver;

final class Inte {

	static void register(StubServer s) {
	}
}
