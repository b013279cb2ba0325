/**
 * Opens the game and update-server sockets on a worker thread; the port is the one in use.
 */
class SocketFactory {

	/**
	 * The host of the game and update servers, a start setting.
	 */
	static String host = "127.0.0.1";

	/**
	 * The port of the most recent openSocket call.
	 */
	int port;

	/**
	 * Starts connecting to host on the given port. The returned request has status 0 while the
	 * connect runs, then 1 with the socket in result, or 2 if the connect failed.
	 */
	Node openSocket(int port, boolean guard) {
		this.port = port;
		final Node request = new Node();
		// Connecting off the caller's thread means a slow lookup or connect doesn't block it; the
		// caller polls request.status.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					request.result = new java.net.Socket(java.net.InetAddress.getByName(host), port);
					request.status = 1;
				} catch (Exception e) {
					// Any exception, including an unknown host, ends with status 2.
					request.status = 2;
				}
			}
		});
		// As a daemon, a pending connect doesn't keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		return request;
	}
}
