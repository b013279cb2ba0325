class Progress extends ClientWiring {

	Progress() {
	}

	static void update(int arg0) { /* stub */
	}

	static PacketBuffer buffer;

	static Text progressText;

	static int clickX;


	static int missingCount;

	static boolean showHidden;

	void onTick(int i) { /* stub */
	}

	void handleEvent(int i) { /* stub */
	}

	int resolveValue(byte b, int i, int j) { /* stub */
		return 0;
	}
}
