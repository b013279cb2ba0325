class ResourceLoader {

	static boolean isVisible(byte arg0, int arg1, int arg2) { /* stub */
		return false;
	}

	static int useCount;

	static int optionCount;

	static boolean isHovered(byte arg0, int arg1, int arg2) { /* stub */
		return false;
	}



	static boolean[] keysDown;

	static int tickCounter;

	static boolean[] keyDown;

	static int reportLabel;

	static int transferLabel;

	static int itemLabel;

	static int fileLabel;

	static int lookAcceleration;


	static void closeInterface(byte arg0, int arg1) { /* stub */
	}

	static void prepare(int arg0) { /* stub */
	}


	static StringTable loader;

	static Cache cache;
}
