class Sequences {

	static int mapFlagY;

	static SceneLoader get(int arg0, byte arg1) { /* stub */
		return null;
	}
}
