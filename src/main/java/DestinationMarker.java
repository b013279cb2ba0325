class DestinationMarker {

	static int tileX;

	static int tileY;

	void drawTile(int[] arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { /* stub */
	}

	void addFollowing(int arg0, int arg1, int arg2, int arg3, int arg4, PlayerAppearance arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11) { /* stub */
	}

	void addEntity(int arg0, int arg1, int arg2, int arg3, int arg4, PlayerAppearance arg5, int arg6, int arg7, int arg8) { /* stub */
	}

	int objectUidAt(int arg0, int arg1, int arg2) { /* stub */
		return 0;
	}

	void place(int x, int y) { /* stub */
	}
}
