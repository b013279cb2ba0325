class EntityCollector {

	void addGroundDecoration(int arg0, int arg1, int arg2, int arg3, LabelSet arg4, int arg5, int arg6) { /* stub */
	}

	boolean addInteractive(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, LabelSet arg6, int arg7, int arg8, int arg9) { /* stub */
		return false;
	}

	void addWall(int arg0, int arg1, int arg2, int arg3, LabelSet arg4, LabelSet arg5, int arg6, int arg7, int arg8, int arg9) { /* stub */
	}

	void setWallDecorationOffset(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	void addWallDecoration(int arg0, int arg1, int arg2, int arg3, LabelSet arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10) { /* stub */
	}

	int getWallUid(int arg0, int arg1, int arg2) { /* stub */
		return 0;
	}
}
