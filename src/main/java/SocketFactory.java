/**
 * Opens the game and update-server sockets on a worker thread; the port is the one in use.
 */
class SocketFactory {

	int port;

	Node openSocket(int port, boolean guard) { /* stub */
		return null;
	}
}
