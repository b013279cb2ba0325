class Text {

	Text() {
	}

	Text normalize(byte arg0) { /* stub */
		return null;
	}

	Object hash(int arg0) { /* stub */
		return null;
	}

	int length(int arg0) { /* stub */
		return 0;
	}

	static boolean disabled;

	static boolean busy;

	int indexOf(Object arg0, int arg1) { /* stub */
		return 0;
	}

	Text substring(int arg0, int arg1, int arg2) { /* stub */
		return null;
	}

	Text substringFrom(int arg0, byte arg1) { /* stub */
		return null;
	}

	int charAt(boolean arg0, int arg1) { /* stub */
		return 0;
	}

	void append(int arg0, Text arg1) { /* stub */
	}

	void appendChar(int arg0, int arg1) { /* stub */
	}

	void insert(int arg0, int arg1, Text arg2) { /* stub */
	}

	int count;

	byte[] bytes;

	boolean equalsText(Text arg0, int arg1) { /* stub */
		return false;
	}

	Text trim(int arg0) { /* stub */
		return null;
	}

	Text substring(int arg0, byte arg1) { /* stub */
		return null;
	}

	static int cameraYaw;

	static int[][] pathCost;

	boolean startsWith(int arg0, int arg1) { /* stub */
		return false;
	}

	static Object defaultText;

	static int waitText;

	static int infoText;

	static int fallbackText;

	static int readyText;

	static int labelFile;

	static boolean requestSent;

	boolean endsWith(Text arg0, byte arg1) { /* stub */
		return false;
	}

	int length;

	static int cameraPitch;

	int size;

	static int minimumPitch;

	boolean matches(int arg0, int arg1) { /* stub */
		return false;
	}

	int encode(int arg0, byte[] arg1, int arg2, int arg3, int arg4) { /* stub */
		return 0;
	}

	long toHash(boolean arg0) { /* stub */
		return 0L;
	}

	Text normalized(int arg0) { /* stub */
		return null;
	}

	Text truncate(int arg0, byte arg1) { /* stub */
		return null;
	}

	boolean equalTo(Text arg0, int arg1) { /* stub */
		return false;
	}

	Text toTitleCase(int arg0) { /* stub */
		return null;
	}

	int toLong(boolean arg0) { /* stub */
		return 0;
	}

	static IndexedSprite chatBackground;

	static int edgeStoneName;

	static int soundEffectVolume;

	static boolean inputOpen;

	long encodeName(boolean arg0) { /* stub */
		return 0L;
	}

	static boolean[] optionPriority;

	boolean equalsIgnoreCase(int arg0, int arg1) { /* stub */
		return false;
	}

	Text toLowerCase(byte arg0) { /* stub */
		return null;
	}

	boolean isNumber(int arg0) { /* stub */
		return false;
	}

	int parseInt(int arg0) { /* stub */
		return 0;
	}

	Text formatName(int arg0) { /* stub */
		return null;
	}

	Text toText(boolean arg0) { /* stub */
		return null;
	}

	Text format(int arg0) { /* stub */
		return null;
	}

	long encode(boolean arg0) { /* stub */
		return 0L;
	}

	Text formatted(int arg0) { /* stub */
		return null;
	}
}
