/* Stand-in server: the account actions (see StubServer). */
package server;

class Account {
	static void register(StubServer s) {
	}
}
