class Network {

	static int packetSize;

	static Connection connection;

	static int modifierKey;

	static SocketFactory socketFactory;
}
