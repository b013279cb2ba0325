class BodyPart {

	boolean hidden;

	int category;

	static int bodyFile;

	static int[] variables;

	static int baseX;

	boolean isLoaded(int arg0) { /* stub */
		return false;
	}

	Model model(int arg0) { /* stub */
		return null;
	}

	boolean isHeadReady(int arg0) { /* stub */
		return false;
	}

	Model headModel(byte arg0) { /* stub */
		return null;
	}
}
