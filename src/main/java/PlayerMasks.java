class PlayerMasks {

	static void decode(int arg0, byte arg1, int arg2, PlayerAppearance arg3) { /* stub */
	}
}
