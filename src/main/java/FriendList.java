class FriendList {

	static boolean contains(Text arg0, byte arg1) { /* stub */
		return false;
	}

	static int cameraZ;

	static TerrainRenderer[] npcs;

	static int count;

	static Text[] names;

	static int friendCount;

	static void removeFriend(int arg0, long arg1) { /* stub */
	}
}
