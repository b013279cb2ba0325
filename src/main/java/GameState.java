class GameState {

	static PlayerAppearance localPlayer;

	static int stage;

	static int clickPacketCount;

	static int focusPacketCount;

	static int activeInterfaceId;

	static int[] pathQueueX;


	static Cache modelCache = new Cache(30);

	static Text menuText;

	static int chatText;

	static int worldText;

	static Text loadingText;

	static int factoryText;

	static int[] keyCodes;

	static int[] configValues;

	static int lookTileX;

	static int chatInterfaceId;

	static Text specialOption;

	static int selectedIndex;

	static CacheArchive primaryArchive;

	static PacketProcessor soundSystem;

	static BoundedFile[] indexFiles;

	static int dragState;

	static void renderOverlays(byte arg0) { /* stub */
	}

	static int listUpdates;
}
