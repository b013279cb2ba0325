class LevelSelector {

	static int visibleLevel(int arg0) { /* stub */
		return 0;
	}
}
