class LocaleText {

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

	/** Drops the cached floor (underlay and overlay) and animation definitions. */
	static void reset(byte guard) {
		Minimap.underlays.clear(guard);
		OverlayDefs.definitions.clear(guard);
		DefinitionCache.cache.clear(guard);
	}

}
