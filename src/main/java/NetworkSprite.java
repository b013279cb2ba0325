/**
 * A PacketBuffer whose constructor only passes the size on; it also holds a shared RSA exponent.
 */
class NetworkSprite extends PacketBuffer {

	NetworkSprite(int size) {
		super(size);
	}

	/**
	 * The exponent of the game server's public RSA key (with TaskUtil.rsaModulus); a start
	 * setting.
	 */
	static java.math.BigInteger buffer = java.math.BigInteger.valueOf(65537);
}
