class Network {

	static int modifierKey;

	static SocketFactory socketFactory = new SocketFactory();
}
