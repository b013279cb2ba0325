/*
 * Keeps session-wide static state: labels built in the static initialiser, counters, and sprite
 * and cache slots, together with the operations that use or reset them. computeScriptValue runs an
 * interface component's numeric script against client state tables. flushOutput writes the
 * outgoing buffer to the connection, addIgnore edits the ignore list and queues packet 166, and
 * logout and resetSession drop the connection, session data and caches. Most methods rethrow any
 * RuntimeException through ErrorWrapper.wrap, with a tag naming the method and its arguments.
 */
import java.io.IOException;

final class Session {

	/**
	 * Nulls the Text, buffer and sprite fields, so any later read sees null until something
	 * reassigns them.
	 */
	public static void clearReferences(int i) {
		try {
			cachedSprite = null;
			if (i != -17328)
				tryLoadArchive(98, 80, null, 25);
			currentLabel = null;
			maskText = null;
			modeText = null;
			menuCache = null;
			usernamePrompt = null;
			useLabel = null;
			compassText = null;
			activeText = null;
			closeLabel = null;
			promptText = null;
			scratchBuffer = null;
			worldText = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nd.B(").append(i).append(')').toString());
		}
	}

	/**
	 * Returns false while store has no bytes for the file, and true once the bytes have been
	 * handed to TextFactory.loadData. A null store fails inside the try and is rethrown through
	 * ErrorWrapper.wrap.
	 */
	static final boolean tryLoadArchive(int i, int groupId, CacheArchive store, int fileId) {
		try {
			if (i != 2151)
				tryLoadArchive(-56, 8, null, -31);
			loadCount++;
			byte[] data = store.getFileBytes(fileId, 5, groupId);
			if (data == null)
				return false;
			TextFactory.loadData(data, i ^ 0x811);
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("nd.A(").append(i).append(',').append(groupId).append(',')
					.append(store != null ? "{...}" : "null").append(',').append(fileId).append(')').toString());
		}
	}

	static final void resetSession(int i) {
		try {
			resetCount++;
			TaskUtil.reset(15858);
			ActionHandler.flushOutput(30392);
			Overlay.clearHashCache(118);
			Overlay.resetCaches(false);
			// Callers that pass i above -94 get only the four steps above; the full cache sweep
			// that follows runs only for -94 and below.
			if (i > -94)
				return;
			ErrorWrapper.resetState((byte) 103);
			ErrorWrapper.clearState(24057);
			Overlay.resetFrameState(-31);
			ObjectDef.clearCaches(126);
			PlayerAppearance.tickCounter((byte) -116);
			SessionData.reset(-1);
			LocaleText.reset((byte) 101);
			PendingQueue.clear(false);
			ModelRegistry.list.updateEntries(-1);
			ResourceLoader.cache.clear(-98);
			PlayerAppearance.cache.clear(-71);
			SceneCache.cache.clear(-31);
			Blitter.statusEntry.clear(-22);
			ErrorWrapper.cache.clear(-86);
			Blitter.statusEntryAlt.clear(-18);
			ModelLoader.cache.clear(-93);
			ArchiveTable.cache.clear(-88);
			ClientWiring.primaryNode.clearFileData(-47);
			Cache.instance.clear(-21);
			GameConfig.cache.clear(-87);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nd.C(").append(i).append(')').toString());
		}
	}

	static final void flushOutput(boolean uncompressed, int len) {
		try {
			SpriteSequence.state++;
			updateCount++;
			// Nothing is sent while state is below 50 unless
			// uncompressed is true.
			if (50 > SpriteSequence.state && !uncompressed)
				return;
			// The counter restarts at len, so with len 0 the next send comes on the 50th call. It
			// restarts even when no connection is open.
			SpriteSequence.state = len;
			// This is skipped when debugMode is set or there is no connection. A failed write sets
			// debugMode, which stops every later call from writing, and leaves offset untouched.
			// Only a successful write rewinds offset to 0 for the next packet.
			if (!GameObjectDef.debugMode && Counters.connection != null) {
				Utils.outStream.beginPacket(len ^ 0xffffff92, 195);
				Dispatcher.packetsSent++;
				try {
					Counters.connection.write(Utils.outStream.offset, 0, Utils.outStream.data, 0);
					Utils.outStream.offset = 0;
				} catch (IOException e) {
					GameObjectDef.debugMode = true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nd.E(").append(uncompressed).append(',').append(len).append(')').toString());
		}
	}

	/**
	 * Returns -2 when the component has no script at scriptIndex, and -1 when evaluation throws,
	 * as with a bad operand index or a null table. Otherwise it returns the running result when
	 * opcode 0 is reached. A null config is not caught here and goes to the outer wrap.
	 */
	static final int computeScriptValue(UiConfig config, int func, int scriptIndex) {
		try {
			evalCount++;
			if (config.scripts != null && scriptIndex < config.scripts.length) {
				if (func != 13)
					compassText = null;
				try {
					int script[] = config.scripts[scriptIndex];
					int pos = 0;
					int operator = 0;
					int result = 0;
					// Each value opcode reads its operands from the script. Its value is then
					// combined with result by the pending operator, which is add by default, and
					// the operator goes back to add. Unknown opcodes add 0 and take no operands.
					// For example, 20 6, 17, 20 7, 0 gives 0 + 6 = 6, then 6 * 7 = 42.
					while (true) {
						int opcode = script[pos++];
						int value = 0;
						int nextOperator = 0;
						if (opcode == 0)
							return result;
						// opcodes 15, 16 and 17 select the operator applied to the next value
						if (opcode == 15)
							nextOperator = 1;
						if (opcode == 1)
							value = StringTable.blockIndex[script[pos++]];
						if (opcode == 2)
							value = LevelTable.levels[script[pos++]];
						if (opcode == 3)
							value = StatTable.values[script[pos++]];
						if (opcode == 16)
							nextOperator = 2;
						if (opcode == 17)
							nextOperator = 3;
						if (opcode == 4) {
							// The component id packs two script words into high and low 16 bits,
							// and the first word read is the high half because Java evaluates left
							// to right. The amounts of every slot holding itemId + 1 are summed,
							// and members items count only while ArchiveState.pending is set.
							UiConfig ui = ErrorWrapper.getComponent(0xffff, (script[pos++] << 16) + script[pos++]);
							int itemId = script[pos++];
							if (itemId != -1) {
								ItemDefinition item = Catalog.item(itemId, func - 13);
								if (!item.members || ArchiveState.pending) {
									for (int slot = 0; slot < ui.itemIds.length; slot++)
										if (ui.itemIds[slot] == itemId + 1)
											value += ui.itemAmounts[slot];

								}
							}
						}
						if (opcode == 5)
							value = Checksum.values[script[pos++]];
						if (opcode == 6)
							value = ActionTable.thresholds[LevelTable.levels[script[pos++]] - 1];
						if (opcode == 7)
							value = Checksum.values[script[pos++]] * 100 / 46875;
						if (opcode == 8)
							value = GameState.localPlayer.combatLevel;
						if (opcode == 9) {
							for (int i = 0; i < 25; i++) {
								if (PlayerList.flags[i])
									value += LevelTable.levels[i];
							}
						}
						if (opcode == 10) {
							// This is the same lookup as opcode 4, but any matching slot makes the
							// value 999999999 and stops the scan.
							UiConfig ui = ErrorWrapper.getComponent(0xffff, (script[pos++] << 16) + script[pos++]);
							int itemId = script[pos++];
							if (itemId != -1) {
								ItemDefinition item = Catalog.item(itemId, 0);
								if (!item.members || ArchiveState.pending) {
									for (int slot = 0; slot < ui.itemIds.length; slot++) {
										if (ui.itemIds[slot] == 1 + itemId) {
											value = 999999999;
											break;
										}
									}
								}
							}
						}
						if (opcode == 11)
							value = Checksum.counter;
						if (opcode == 12)
							value = IntLookup.value;
						if (opcode == 13) {
							int i = script[pos++];
							int j = script[pos++];
							// Tests bit j of Checksum.values[i]: with value 5 and j 2, 5 & 4 is
							// non-zero, giving 1.
							value = (Checksum.values[i] & 1 << j) == 0 ? 0 : 1;
						}
						if (opcode == 14)
							value = Varbits.getValue(script[pos++], false);
						if (opcode == 18)
							value = BodyPart.baseX + (GameState.localPlayer.x >> 7);
						if (opcode == 19)
							value = (GameState.localPlayer.y >> 7) + CacheArchive.releaseCount;
						if (opcode == 20)
							value = script[pos++];
						// An operator opcode skips the combine step below, so its operator waits
						// for the next value opcode. A division by zero is ignored and leaves
						// result unchanged.
						if (nextOperator != 0) {
							operator = nextOperator;
							continue;
						}
						if (operator == 0)
							result += value;
						if (operator == 1)
							result -= value;
						if (operator == 2 && value != 0)
							result /= value;
						if (operator == 3)
							result *= value;
						operator = 0;
					}
				} catch (Exception exception) {
					return -1;
				}
			}
			return -2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("nd.D(").append(config != null ? "{...}" : "null").append(',').append(func).append(',')
					.append(scriptIndex).append(')').toString());
		}
	}

	static Text promptText;
	static PacketBuffer menuCache;
	static int pendingCount;
	static int loadCount;
	static int resetCount;
	static Text usernamePrompt;
	static Text activeText;
	static int spareCounter;
	private static Text useLabel;
	static int drawCount;
	static Text maskText;
	static int updateCount;
	static Text closeLabel;
	static Text currentLabel;
	static Text modeText;
	private static Text worldText;
	static int unusedTally;
	static int tickCount;
	static Text compassText;
	static int evalCount;
	static IndexedSprite cachedSprite;
	static boolean isReady;
	static ActionTable scratchBuffer;

	static {
		// currentLabel and activeText start out as the same objects as worldText and useLabel.
		worldText = TextFactory.create(true, "World");
		currentLabel = worldText;
		isReady = false;
		usernamePrompt = TextFactory.create(true, "Geben Sie Ihren Benutzernamen");
		compassText = TextFactory.create(true, "compass");
		modeText = TextFactory.create(true, "m");
		maskText = TextFactory.create(true, "*6n");
		closeLabel = TextFactory.create(true, "Schlie-8en");
		pendingCount = 0;
		useLabel = TextFactory.create(true, "Use");
		activeText = useLabel;
		promptText = TextFactory.create(true, "Menge eingeben:");
		scratchBuffer = new ActionTable(64);
	}

	static Cache requestCache = new Cache();

	static IndexedSprite middleStone;

	static int chatSendCount;

	/** Chat effect prefix 1. */
	static Text effectPrefix1 = TextFactory.create(true, "wave:");

	/**
	 * Logs out (or gives up a broken session): the connection is closed, the players, NPCs,
	 * friends, ignores, menu, dialogs and open interfaces of the session are dropped, and the game
	 * goes to state (10, the title screen).
	 */
	static void logout(int state) {
		// The connection is closed only if one is open, but the field is nulled in any case, so a
		// second call skips the close.
		if (Counters.connection != null)
			Counters.connection.close(-105);
		Counters.connection = null;
		PlayerList.clear();
		GameData.localPlayer = Locals.self = GameState.localPlayer = null;
		FriendList.count = 0;
		IgnoreList.count = 0;
		FriendServer.state = 0;
		WindowPainter.modalId = -1;
		WindowPainter.openId = -1;
		InterfaceSlots.sidebarId = -1;
		InterfaceSlots.overlayId = -1;
		GameState.chatInterfaceId = -1;
		StringUtil.chatOverlayId = -1;
		CacheArchive.cachedIndex = -1;
		NpcList.logoutDelay = 0;
		Overlay.setGameState(state, -9411);
	}

	/** The verb of the option that uses the selected item on an NPC. */
	static Text actionText = TextFactory.create(true, "Use");



	/**
	 * Static initialisers run in source order, so the block above has already set modeText; if
	 * this field were moved above that block it would be null.
	 */
	static Text regionPrefix = modeText;

	/**
	 * Adds a name (a base-37 long; 0 is ignored) to the ignore list and tells the server (packet
	 * 166, the name). A full list (100), a name already there or a friend's name only shows a
	 * message.
	 */
	static void addIgnore(long name, int guard) {
		if (name == 0L)
			return;
		if (IgnoreList.count >= 100) {
			ChatLog.addMessage(ModelList.emptyText, 0, -1, LimitTexts.ignoreListFull);
			return;
		}
		Text shown = NameCodec.decodeName(name, -110).formatName(1);
		for (int index = 0; index < IgnoreList.count; index++) {
			if (IgnoreData.names[index] == name) {
				ChatLog.addMessage(ModelList.emptyText, 0, -1, ModelCombiner.concat(new Text[] { shown, SceneRenderer2.ignoreLabel }, (byte) 77));
				return;
			}
		}
		for (int index = 0; index < FriendList.count; index++) {
			if (FriendNames.hashes[index] == name) {
				ChatLog.addMessage(ModelList.emptyText, 0, -1, ModelCombiner.concat(new Text[] { WorldLoader.removeNotice, shown, LimitTexts.friendSuffix }, (byte) 59));
				return;
			}
		}
		IgnoreData.names[IgnoreList.count++] = name;
		Camera.redrawTabs = true;
		Utils.outStream.writeOpcode(guard, 166);
		Utils.outStream.writeLong((byte) 60, name);
	}

	/**
	 * Copies the reference that Utils.outStream holds when Session is initialised; a later
	 * reassignment of Utils.outStream is not seen here.
	 */
	static Dispatcher out = Utils.outStream;
}
