class TaskUtil {

	static boolean focusLost;

	static void refresh(byte arg0) { /* stub */
	}

	static int pitchDriftTimer;

	/**
	 * The XOR key of the update-server stream (0 for none).
	 */
	static byte key;

	/**
	 * The modulus of the game server's public RSA key, which encrypts the login block; a start
	 * setting.
	 */
	static java.math.BigInteger rsaModulus = new java.math.BigInteger(
			"95559372713613343335477772609684836314532943469744956172138042028506675118636618820338324713498341023049583961792858493260151461244556381785122262198502498803231179034190034859561837778463365521857130046661718522855911029239484012465576525749005268354951776897375962595094483229521109041103173406559797561723");

	static int reportText;

	static int hintText;

	static int joinText;

	static int detailText;

	static int dataText;

	/**
	 * Drops the shared sprite tables that TextFactory.loadData filled, once the sprites have been
	 * built from them.
	 */
	static void clearSpriteData(int guard) {
		SpriteHeader.offsetsX = null;
		BlockRequester.offsetsY = null;
		SizeTable.widths = null;
		HeightTable.heights = null;
		PaletteStore.palette = null;
		Utils.pooledBuffers = null;
	}

	static void reset(int arg0) { /* stub */
	}
}
