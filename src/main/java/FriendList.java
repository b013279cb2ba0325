class FriendList {

	static boolean contains(Text arg0, byte arg1) { /* stub */
		return false;
	}

	static int cameraZ;


	/** The number of friends (at most 200). */
	static int count;

	/** The friends' display names. */
	static Text[] names = new Text[200];


	static void removeFriend(int arg0, long arg1) { /* stub */
	}
}
