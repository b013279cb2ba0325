class client {

	static boolean loopFlag;

	static boolean flowFlag;

	static boolean debugFlag;

	static NodeQueue<EntityDef> pool = new NodeQueue<EntityDef>();

	static boolean debugMode;

	static int clientText;

	static int blockText;

	static int archiveText;

	static int selectedTarget;

	static Buffers screenBuffer;

	static int openDialogId;

	static boolean controlFlag;

	static boolean altControlFlow;

	static Buffers gameBuffer;

	static boolean flowSwitch;

	static boolean loopGuard;

	static int dragStartX;

	static boolean forceAll;

	static int dragOriginX;

	/** An amount in decimal with a comma between each group of three digits. */
	static Text formatCount(int amount, byte guard) {
		String digits = Integer.toString(amount);
		StringBuilder text = new StringBuilder(digits);
		int first = amount < 0 ? 1 : 0;
		for (int i = digits.length() - 3; i > first; i -= 3)
			text.insert(i, ',');
		return TextFactory.create(true, text.toString());
	}
}
