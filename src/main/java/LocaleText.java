class LocaleText {

	static int x;

	static int clickY;

	static EntityDef currentRequest;

	static int failCount;

	static int mainText;

	static int baseText;

	static int captionText;

	static int tabText;

	static int joinText;

	static int[] packetSizes;

	static int messageIndex;

	static Text[] playerOptions;

	static int cameraTileY;

	static Text message = TextFactory.create(true, "Loading )2 please wait)3");

	static int mode;

	static BoundedFile cacheData;

	static Text secondsText;


	static int overlayArg;

	static void reset(byte arg0) { /* stub */
	}

}
