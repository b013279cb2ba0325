class Prompt {

	static int mapFile;

	static int mode;

	static int defaultMode;

	static int title;

	static Text pendingText;

	static int option53Count;
}
