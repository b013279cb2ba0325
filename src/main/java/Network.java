/**
 * Holds one shared SocketFactory, created when the class loads.
 */
class Network {

	static SocketFactory socketFactory = new SocketFactory();
}
