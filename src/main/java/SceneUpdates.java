class SceneUpdates {

	static Object[] soundData;

	static void refreshTile(int arg0, int arg1, int arg2) { /* stub */
	}
}
