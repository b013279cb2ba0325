class Prompt {

	static int mapFile;

	static int mode;

	static int defaultMode;

	static Text title;

	static Text pendingText;

	static int option53Count;
}
