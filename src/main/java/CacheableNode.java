class CacheableNode {

	static Text hiddenLabel;

	Object transformIds;

	ObjectDef getTransformed(int arg0) { /* stub */
		return null;
	}

	Model getModelWithAnim(int arg0, SceneLoader arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) { /* stub */
		return null;
	}

	int configType;

	boolean isTracked(boolean arg0) { /* stub */
		return false;
	}

	boolean keepInLowMemory;

	Object variants;

	int impenetrable;

	int decorOffset;

	boolean rotateHeights;
}
