class BaseDefinition {

	int primaryOverride;

	int secondaryOverride;

	Model apply(byte arg0, Model arg1, int arg2) { /* stub */
		return null;
	}

	Model combine(SceneLoader arg0, int arg1, Model arg2, int arg3, byte arg4) { /* stub */
		return null;
	}

	Model animate(int arg0, boolean arg1, Model arg2, int arg3) { /* stub */
		return null;
	}

	static boolean isLoaded(int arg0, int arg1) { /* stub */
		return false;
	}

	static int idleTicks;

	static boolean refreshRequested;

	void unlink(int arg0) { /* stub */
	}

	static int pathSendCount;

	static int nameText;

	static int optionText;

	static int questText;

	static Object hideText;

	static Connection connection;

	static Text hiddenText;

	static Object eventLock;

	static Text mask;

	static boolean fixedCamera;

	static int focusX;

	Object variants;

	GameObjectDef resolve(byte arg0) { /* stub */
		return null;
	}

	int typeId;

	Model applyBoth(SceneLoader arg0, int arg1, Model arg2, int arg3, byte arg4) { /* stub */
		return null;
	}

	int weightedHue;

	int hueWeight;

	int id;

	Text name;

	Text[] actions;

	int rotationX;

	int zoom;

	int rotationY;

	int blockFlags;

	int sizeY;

	int sizeX;

	int mapSceneId;

	void decode(int arg0, PacketBuffer arg1) { /* stub */
	}

	void postDecode(byte arg0) { /* stub */
	}

	Model animate(int arg0, int arg1, Model arg2) { /* stub */
		return null;
	}

	boolean isWornReady(int arg0, boolean arg1) { /* stub */
		return false;
	}

	Model wornModel(boolean arg0, boolean arg1) { /* stub */
		return null;
	}

	boolean isWornHeadReady(boolean arg0, int arg1) { /* stub */
		return false;
	}

	Model wornHeadModel(boolean arg0, int arg1) { /* stub */
		return null;
	}

	Model animatedModel(SceneLoader arg0, int arg1, int arg2, int arg3, SceneLoader arg4) { /* stub */
		return null;
	}

	Model baseModel(int arg0) { /* stub */
		return null;
	}

	int[] frameLengths;

	int itemLevel;

	Model getModel(int arg0, int arg1) { /* stub */
		return null;
	}
}
