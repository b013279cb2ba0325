class Scene {

	static int cameraX;

	void buildLighting(int arg0, int arg1, int arg2) { /* stub */
	}

	void linkBridge(int arg0, int arg1) { /* stub */
	}

	static void addOccluder(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) { /* stub */
	}

	static int getTileHeight(int arg0, int arg1, boolean arg2, int arg3) { /* stub */
		return 0;
	}

	void addTile(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, int arg16, int arg17, int arg18, int arg19) { /* stub */
	}

	void setTileLevel(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}

	int getWallUid(int arg0, int arg1, int arg2) { /* stub */
		return 0;
	}

	int getConfig(int arg0, int arg1, int arg2, int arg3) { /* stub */
		return 0;
	}

	int getObjectUid(int arg0, int arg1, int arg2) { /* stub */
		return 0;
	}

	int getGroundDecorationUid(int arg0, int arg1, int arg2) { /* stub */
		return 0;
	}

	void clearScene() { /* stub */
	}

	void setLevel(int arg0) { /* stub */
	}

	void spawnObject(int arg0, int arg1, int arg2, int arg3, int arg4, PendingObject arg5, int arg6, int arg7, boolean arg8) { /* stub */
	}

	int objectConfig(int arg0, int arg1, int arg2, int arg3) { /* stub */
		return 0;
	}

	void render(int cameraX, int cameraZ, int cameraY, int yaw, int pitch, int plane) { /* stub */
	}

	void finish() { /* stub */
	}
}
