class ChatState {

	static TextRenderer smallFont;

	static boolean recordMouse;

	static int getMouseIdleTicks(boolean arg0) { /* stub */
		return 0;
	}

	static TextRenderer font;

	static int optionText;

	static int chatText;

	static int keyText;

	static int borderText;

	static int statusText;

	static int nameText;

	static int replyText;

	static int inputText;

	static int previousOpcode;

	static int[] configCache;

	static int privateChatMode;

	static int worldBaseX;

	static void loadObjects(int arg0, int arg1, byte[] arg2, CollisionMap[] arg3, byte arg4, Scene arg5) { /* stub */
	}

	static boolean muted;
}
