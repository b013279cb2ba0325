class Widgets {

	static Text secondIconPrefix;

	static Text messageText;

	static Text toolbarText;

	static Text friendListText;

	static int sessionLabel;

	static int queueText;

	static int activeIndex;

	static void drawScrollbar(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { /* stub */
	}
}
