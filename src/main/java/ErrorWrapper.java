/**
 * The exception that carries the trace tags: the first failure is kept as the cause, and each
 * method it passes through on the way out appends its tag.
 */
class ErrorWrapper extends RuntimeException {

	/** The trace tags, innermost first, separated by spaces. */
	String tags;

	ErrorWrapper(Throwable cause, String tag) {
		// The first failure becomes the cause, keeping its type and stack for ErrorReporter to
		// print.
		super(cause);
		tags = tag;
	}

	/**
	 * The message is the tag list, so toString and logged messages show the trace.
	 */
	public String getMessage() {
		return tags;
	}

	/**
	 * Adds tag to the trace of e: a wrapper gets the tag appended, any other exception is wrapped
	 * as the cause of a new wrapper holding the tag.
	 */
	static RuntimeException wrap(RuntimeException e, String tag) {
		if (e instanceof ErrorWrapper) {
			ErrorWrapper wrapper = (ErrorWrapper) e;
			// The same wrapper is updated and returned, so one trace keeps growing; e.g. tags "a"
			// wrapped with "b" become "a b".
			wrapper.tags = wrapper.tags + ' ' + tag;
			return wrapper;
		}
		return new ErrorWrapper(e, tag);
	}


	static MouseRecorder mouseRecorder;

	/**
	 * One cycle of every actor in view: the local player (slot 2047), the other players, then the
	 * NPCs walk, turn and animate (GameScreen.updateEntityPosition).
	 */
	static void updateActors(int guard) {
		// Position -1 stands for the local player in slot 2047 and is done before the others; -1
		// is also the index passed on for it.
		for (int index = -1; index < GameObjectDef.playerCount; index++) {
			// PlayerList.indices maps list positions to player slots; empty slots are skipped.
			PlayerAppearance player = players[index == -1 ? 2047 : PlayerList.indices[index]];
			if (player != null)
				GameScreen.updateEntityPosition(index, (byte) 0, player);
		}
		for (int index = 0; index < SceneLoader2.npcCount; index++) {
			// NPC list positions start again at 0 and go through Utils.npcIndices the same way.
			TerrainRenderer npc = NpcTable.npcs[Utils.npcIndices[index]];
			if (npc != null)
				GameScreen.updateEntityPosition(index, (byte) 0, npc);
		}
	}

	static int rotationDriftStep = 2;

	static NodeQueue<QueueEntry> pendingQueue;

	/** The players by index; slot 2047 holds the local player. */
	static PlayerAppearance[] players = new PlayerAppearance[2048];

	static int statusText;

	static int warningText;

	static int hintText;

	/** The name dialog's prompt for a name to remove from the friend or ignore list; ClientWiring sets the German one. */
	static Text removeText = TextFactory.create(true, "Enter name of player to delete from list");

	static int alertText;

	static int pendingText;

	static NodeQueue<SpawnEntry> pool = new NodeQueue<SpawnEntry>();

	/**
	 * The interface component with this id (group << 16 | slot), its group decoded if need be;
	 * null while the group is not at hand.
	 */
	static UiConfig getComponent(int guard, int id) {
		// Example: id 0x00050003 is group 5, slot 3.
		int group = id >> 16;
		int slot = id & 0xffff;
		// An unloaded group gives null before the table is touched; a slot past the group's length
		// gives null too.
		if (!InterfaceLoader.isLoaded(group, -1))
			return null;
		UiConfig[] components = TextureCache.interfaces[group];
		if (slot >= components.length)
			return null;
		return components[slot];
	}

	/** The five camera-shake channels (x, height, y, yaw, pitch) that are on; shakeEnabled is the same array. */
	static boolean[] shakeActive = new boolean[5];

	static CacheArchive loader;

	static int lightnessOffset;

	/**
	 * The plane a tile shows on: 0 for a tile flagged 8 (seen from every plane), one lower under a
	 * bridge (flag 2 on plane 1), else its own plane.
	 */
	static int renderLevel(int guard, int plane, int x, int y) {
		// Flag 8 wins over the bridge rule, which always looks at plane 1's flags; e.g. plane 2
		// with flag 2 set on plane 1's tile draws on plane 1.
		if ((TextureCache.tileSettings[plane][x][y] & 8) != 0)
			return 0;
		if (plane > 0 && (TextureCache.tileSettings[1][x][y] & 2) != 0)
			return plane - 1;
		return plane;
	}


	static StringTable archive;

	static boolean[] shakeEnabled = shakeActive;

	/** Drops the cached item definitions and the models and sprites made from them. */
	static void resetState(byte guard) {
		// Definitions and the caches built from them are cleared together, so no cache keeps
		// results from dropped definitions.
		Catalog.definitions.clear(guard);
		BlockRequester.itemSprites.clear(guard);
		Blitter.cacheMap.clear(guard);
	}

	/** Drops the cached spot animation definitions and their models. */
	static void clearState(int guard) {
		// Likewise cleared together, so no cached model outlives its definition.
		SpotAnimations.definitions.clear(guard);
		GameState.modelCache.clear(guard);
	}

	static Cache cache = new Cache();



}
