class client {

	static boolean loopFlag;

	static boolean flowFlag;

	static boolean debugFlag;

	static NodeQueue<EntityDef> pool;

	static boolean debugMode;

	static int clientText;

	static int blockText;

	static int archiveText;

	static int selectedTarget;

	static Object screenBuffer;

	static int openDialogId;

	static boolean controlFlag;

	static boolean altControlFlow;

	static Buffers gameBuffer;

	static boolean flowSwitch;

	static boolean loopGuard;

	static int dragStartX;

	static NodeQueue<EntityRequest> pendingRequests;

	static boolean forceAll;

	static int dragOriginX;

	static Text formatCount(int arg0, byte arg1) { /* stub */
		return null;
	}
}
