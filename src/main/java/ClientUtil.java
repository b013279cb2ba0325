class ClientUtil {

	static RuntimeException wrap(RuntimeException arg0, String arg1) { /* stub */
		return null;
	}

	static void finishMinimap(int arg0) { /* stub */
	}

	static PlayerAppearance[] players;
}
