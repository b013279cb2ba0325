/**
 * Tracks the loading and checking of one archive's index and blocks, and adds chat-row menu
 * options. Index bytes from primaryConnection must match expectedChecksum by CRC before
 * decodeIndex runs; resetBlockState then queues each block with files on secondaryConnection.
 * Block bytes from other sources are checked by CRC against revisions and by a two-byte trailer
 * against sizes, which sets blockReady or enqueues a new request through SceneLoader.
 * getAvailability and getLoadPercent turn complete, groupData and blockReady into progress values.
 * The static methods scan the 100 chat message slots for the row under the pointer, and draw a
 * blinking hint marker.
 */
final class StringTable extends CacheArchive
{
	final void recordEvent(int slot, int step)
	{
		try
		{
			// Passes this table's sessionId with the slot to RenderStats.update, then counts the
			// call.
			RenderStats.update(true, sessionId, slot);
			@SuppressWarnings("unused")
			int guard = -44 % ((step - 7) / 36);
			touchCount++;
		}
		catch(RuntimeException e) 
		{
			// Every method here rethrows a RuntimeException through ErrorWrapper, tagged with the
			// method code and its arguments.
			throw ErrorWrapper.wrap(e, ("p.E(" + slot) + ',' + step + ')');
		}
	}

	static final void refreshVisibleEntities(boolean reset)
	{
		// The loop below alternates a bound check (loopFlag non-zero) with the body (loopFlag
		// zero); client.controlFlag only decides which runs first, and index 0 is processed either
		// way.
		boolean clientFlag = client.controlFlag;
		try
		{
			refreshCount++;
			// With privateMode 0 nothing is scanned and no option is added.
			if(PrivacyState.privateMode == 0)
				return;
			// A false reset clears activeText before the scan.
			if(!reset)
				activeText = null;
			int actions = 0;
			// A non-zero Cache.updateTimer reserves the first row, so entries start one row lower.
			if(Cache.updateTimer != 0)
				actions = 1;
			int index = 0;
			int loopFlag;
			if(clientFlag)
				loopFlag = 0;
			else
				loopFlag = 1;
			while(true)
			{
				if(loopFlag != 0)
				{
					if(index < 100)
						loopFlag = 0;
					else
						return;
				}
				else
				{
					if(ChatLog.messages[index] != null)
					{
						Text name = ChatSenders.senderNames[index];
						int kind = MessageMeta.types[index];
						// Each matching prefix removes the first five characters, so a name
						// carrying both prefixes, in this order, loses both.
						if(name != null && name.startsWith(ObjectDef.tagText, -123))
							name = name.substring(5, (byte)110);
						if(name != null && name.startsWith(PrefixTable.prefixText, -115))
							name = name.substring(5, (byte)110);
						// Kind 7 always qualifies; kind 3 qualifies when privateChatMode is 0, or
						// when it is 1 and FriendList holds the name.
						if(kind == 3 || kind == 7)
							if(kind == 7 || SceneRenderer.privateChatMode == 0 || SceneRenderer.privateChatMode == 1 && FriendList.contains(name, (byte)122))
							{
								// Rows stack upward 13 pixels apart: actions 0 gives base 329,
								// actions 2 gives base 303.
								int base = 329 - actions * 13;
								actions++;
								// The row for this entry covers pointerY from base-5 to base+7.
								// With actions 0, base is 329, so pointerY 324 to 336 hits the
								// row.
								if (mouseX > 4 && base - 10 < ModelLoader.pointerY - 4 && base + 3 >= ModelLoader.pointerY - 4 ) {
								  // The hit width is the text width of label, spacer, name and
								  // message plus 25, capped at 450. A width of 200 gives limit
								  // 225, so mouseX 5 to 228 is accepted.
								  int limit = ChatState.font.textWidth(ModelCombiner.concat(new Text[] {
									Labels.privateLabel, ChatFilters.spacer, name,
									ChatLog.messages[index]}, (byte) 39)) + 25;
									if (limit > 450)
										limit = 450;
									if (mouseX < limit + 4) {
										// Players with rights of 1 or more get the option with
										// code 2031 before the two options every qualifying row
										// gets.
										if (ClientSettings.rights >= 1) {
											Dispatcher.addOption(0, -127, ModelCombiner.concat(new Text[] {
												Sprite.colourTag, name }, (byte) 43),
												Blitter.optionText, 0, 2031, 0);
											Marker.counter ++;
										}
										Dispatcher.addOption(0, -79, ModelCombiner.concat(new Text[] {
											Sprite.colourTag, name }, (byte) 79),
											ignoreText2, 0, 2012, 0);
										BlockSender.counter ++;
										ModelLoader.counter ++;
										Dispatcher.addOption(0, -116, ModelCombiner.concat(new Text[] {
											Sprite.colourTag, name }, (byte) 105),
											ChatState.optionText, 0, 2003, 0);
									}
								}
								// At most five rows are considered; the scan stops once the fifth
								// is counted.
								if(actions >= 5)
									return;
							}
						// Kinds 5 and 6 take up a row when privateChatMode is below 2 but add no
						// options.
						if(kind == 5 || kind == 6)
							if(SceneRenderer.privateChatMode < 2 && ++actions >= 5)
								return;
					}
					index++;
					loopFlag = 1;
				}
			}
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.KA(" + reset) + ')');
		}
	}

	private final int getBlockProgress(byte mode, int index)
	{
		try
		{
			pendingCount++;
			// Any mode other than 19 also clears colorText.
			if(mode != 19)
				colorText = null;
			// A block already held in groupData or marked ready counts as fully loaded.
			if(groupData[index] != null)
				return 100;
			if(blockReady[index])
				return 100;
			// Mode 19 passes 0 here, since 19 ^ 0x13 is 0.
			return GameScreen.requestProgress(mode ^ 0x13, index, sessionId);
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.IA(" + mode) + ',' + index + ')');
		}
	}

	/**
	 * Set when there is no secondary connection, when no block had to be queued, or when
	 * currentBlock arrives with flag false. Once set, getAvailability reports 100 and further
	 * index data throws.
	 */
	private volatile boolean complete = false;
	/**
	 * Call counters for onBlockReceived, requestBlock and getAvailability; the shown code only
	 * increments them.
	 */
	static int receiveCount;
	static int requestCount2;
	static int availabilityCount;
	/**
	 * Archive id used for registration, index requests and block requests.
	 */
	private int sessionId;
	static int timeoutCount;
	static Text colorText;

	final int getAvailability(byte mode)
	{
		try
		{
			availabilityCount++;
			// Only complete yields 100; a decoded index without completion reports 99.
			if(complete)
				return 100;
			if(groupData != null)
				return 99;
			int available = GameScreen.requestProgress(0, sessionId, 255);
			// An outside progress of 100 is held at 99, so callers see 100 only after complete is
			// set.
			if(available >= 100)
				available = 99;
			// Modes other than -21 also set resetValue to 110.
			if(mode != -21)
				resetValue = 110;
			return available;
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.JA(" + mode) + ')');
		}
	}

	static final void processPendingAction(byte mode)
	{
		try
		{
			@SuppressWarnings("unused")
			int guard = -37 / ((41 - mode) / 59);
			processCount++;
			// Only hint type 2 is drawn here.
			if(HintState.hintType != 2)
				return;
			// Each tile offset is multiplied by 128 before the
			// pixel offset is added.
			Marker.projectToScreen((HintAnchor.tileX - BodyPart.baseX << 7) + HintOffset.x, ObjectDefinition.hintOffsetY + (HintTarget.tileY - CacheArchive.releaseCount << 7), 27299, InterfaceLoader.hintHeight * 2);
			// The marker shows only for a non-negative screenX, and blinks: visible for frameTick
			// values 0 to 9 of every 20, drawn 12 pixels left of and 28 above the projected point.
			if(MixingRandom.screenX > -1 && GameObjectDef.frameTick % 20 < 10)
				LabelSet.sprites[0].draw(MixingRandom.screenX - 12, DisplayState.screenY - 28);
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.EA(" + mode) + ')');
		}
	}

	final void requestBlock(int flag, int checksum)
	{
		try
		{
			// The checksum is stored even when flag is non-zero and no request follows.
			expectedChecksum = checksum;
			requestCount2++;
			if(flag != 0)
				return;
			// The index comes from primaryConnection when present; otherwise the same SceneLoader
			// request that onBlockReceived uses to retry a bad index is queued.
			if(primaryConnection != null)
			{
				BlockRequester.request(primaryConnection, sessionId, 0, this);
				return;
			}
			SceneLoader.enqueueEntity(255, expectedChecksum, sessionId, true, -31, (byte)0, this);
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.NA(" + flag) + ',' + checksum + ')');
		}
	}

	final int getLoadPercent(byte mode)
	{
		boolean clientFlag = client.controlFlag;
		try
		{
			percentCount++;
			int total = 0;
			int done = 0;
			@SuppressWarnings("unused")
			int guard = 62 % ((mode - 26) / 46);
			int index = 0;
			int loopFlag;
			if(clientFlag)
				loopFlag = 0;
			else
				loopFlag = 1;
			while(true)
			{
				if(loopFlag != 0)
				{
					if(index >= groupData.length)
						if(total == 0)
							return 100;
						else
							return 100 * done / total;
					loopFlag = 0;
					continue;
				}
				// Each block with files adds 100 to total and its own progress to done. Progress
				// values 100, 50 and 0 give 150 * 100 / 300 = 50; with no such block the result is
				// 100.
				if(fileCounts[index] > 0)
				{
					total += 100;
					done += getBlockProgress((byte)19, index);
				}
				index++;
				loopFlag = 1;
			}
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.MA(" + mode) + ')');
		}
	}

	private final void resetBlockState(int block)
	{
		try
		{
			// blockReady is replaced with a fresh array sized to groupData, so earlier ready marks
			// are dropped.
			blockReady = new boolean[groupData.length];
			for(int i = 0; i < blockReady.length; i++)
				blockReady[i] = false;
			resetCount++;
			// Without a secondary connection there is nothing to fetch, so loading is complete at
			// once.
			if(secondaryConnection == null)
			{
				complete = true;
				return;
			}
			currentBlock = block;
			for(int i = 0; i < blockReady.length; i++)
				if(fileCounts[i] > 0)
				{
					Overlay.queueAction(-101, this, i, secondaryConnection);
					// currentBlock ends at the last queued block; onBlockReceived marks loading
					// complete when that block arrives with flag false.
					currentBlock = i;
				}

			// If no block has files, currentBlock keeps the argument, -1 from both callers, and
			// loading is complete.
			if(currentBlock == -1)
				complete = true;
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.FA(" + block) + ')');
		}
	}

	public static void clearCachedMessages(byte mode)
	{
		try
		{
			loadingSpritesText = null;
			messageQueue = null;
			whiteText = null;
			ignoreText2 = null;
			blinkenText = null;
			examineText = null;
			addIgnoreText = null;
			mapbackText = null;
			blockCache = null;
			// otherWorldText ends null for any mode, as it is also cleared again below.
			if(mode >= -12)
				otherWorldText = null;
			sessionErrorText = null;
			wordpackText = null;
			activeText = null;
			colorText = null;
			otherWorldText = null;
			blockIndex = null;
			SESSION_ERROR_TEXT = null;
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.GA(" + mode) + ')');
		}
	}

	static final void setActiveSession(int flag, CacheArchive session)
	{
		try
		{
			// The session becomes current before the flag check, so it is set even when flag is 0.
			ArchiveState.current = session;
			setActiveCount++;
			if(flag == 0)
				return;
			// A non-zero flag also drops the cached texts and caches.
			clearCachedMessages((byte)-45);
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.LA(" + flag) + ',' + (session != null ? "{...}" : "null") + ')');
		}
	}

	StringTable(ArchiveTable secondary, ArchiveTable primary, int sessionId, boolean firstFlag, boolean secondFlag, boolean useSecondary)
	{
		super(firstFlag, secondFlag);
		try
		{
			this.sessionId = sessionId;
			primaryConnection = primary;
			secondaryConnection = secondary;
			this.useSecondary = useSecondary;
			// Registration uses the id just stored, so it must follow the field assignments.
			LabelSet.register(-29172, this, this.sessionId);
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, "p.<init>(" + (secondary != null ? "{...}" : "null") + ',' + (primary != null ? "{...}" : "null") + ',' + sessionId + ',' + firstFlag + ',' + secondFlag + ',' + useSecondary + ')');
		}
	}

	private boolean useSecondary = false;
	static int pendingCount;

	final void onBlockReceived(byte[] data, int mode, int block, boolean flag, ArchiveTable source)
	{
		try
		{
			receiveCount++;
			// A reply from any source other than primaryConnection is block data; one from
			// primaryConnection is the index.
			if(primaryConnection != source)
			{
				// The reply for currentBlock with flag false marks loading complete before its
				// bytes are checked.
				if(!flag && currentBlock == block)
					complete = true;
				// Two bytes or fewer leaves no payload in front of the trailer; the block is
				// re-requested only when useSecondary or flag is set.
				if(data == null || data.length <= 2)
				{
					blockReady[block] = false;
					if(useSecondary || flag)
						SceneLoader.enqueueEntity(sessionId, revisions[block], block, flag, mode - 33, (byte)2, this);
					return;
				}
				// the last two bytes are a trailer and are left out of the CRC
				PendingQueue.crc.reset();
				PendingQueue.crc.update(data, 0, data.length - 2);
				int crc = (int)PendingQueue.crc.getValue();
				// The trailer is a big-endian 16-bit value: second-last byte high, last byte low.
				// Bytes 0x01, 0x2C give 300.
				int tail = (data[data.length - 1] & 255) + ((data[data.length - 2] & 255) << 8);
				// Both the CRC must equal revisions[block] and the trailer must equal
				// sizes[block]; either mismatch re-requests the block.
				if(revisions[block] != crc || tail != sizes[block])
				{
					blockReady[block] = false;
					if(useSecondary || flag)
						SceneLoader.enqueueEntity(sessionId, revisions[block], block, flag, -31, (byte)2, this);
					return;
				}
				blockReady[block] = true;
				// Verified bytes are kept in groupData only when flag is set; otherwise just the
				// ready mark records them.
				if(flag)
					groupData[block] = data;
			}
			else
			{
				// Index data arriving after loading is complete is an error.
				if(complete)
					throw new RuntimeException();
				// A missing or mismatching index is requested again with the same SceneLoader call
				// requestBlock uses.
				if(data == null)
				{
					SceneLoader.enqueueEntity(255, expectedChecksum, sessionId, true, -31, (byte)0, this);
					return;
				}
				PendingQueue.crc.reset();
				PendingQueue.crc.update(data, 0, data.length);
				int crc = (int)PendingQueue.crc.getValue();
				if(expectedChecksum != crc)
				{
					SceneLoader.enqueueEntity(255, expectedChecksum, sessionId, true, -31, (byte)0, this);
					return;
				}
				// Decoding fills the block tables before resetBlockState reads fileCounts and
				// groupData.
				decodeIndex((byte)-114, data);
				resetBlockState(-1);
			}
			// Mode 2 ends here; other modes go on to touch.
			if(mode == 2)
				return;
			touch(33, -16);
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.DA(" + (data != null ? "{...}" : "null") + ',' + mode) + ',' + block + ',' + flag + ',' + (source != null ? "{...}" : "null") + ')');
		}
	}

	private static Text SESSION_ERROR_TEXT = TextFactory.create(true, "Bad session id)3");
	/**
	 * One flag per block, true once a block passes the checks or is sent to the secondary
	 * connection.
	 */
	private volatile boolean[] blockReady;
	static int pollCount;
	static int touchCount;
	private ArchiveTable secondaryConnection;
	static int setActiveCount;
	private int expectedChecksum;
	/**
	 * Static fields initialize in textual order, so SESSION_ERROR_TEXT is already created when it
	 * is copied here.
	 */
	static Text sessionErrorText = StringTable.SESSION_ERROR_TEXT;
	static int refreshCount;
	static int checkCount;
	/**
	 * Pointer x used by the chat row hit test.
	 */
	static int mouseX = 0;
	static int percentCount;
	private ArchiveTable primaryConnection;
	static int processCount;
	static int resetCount;
	static int blockCount;

	/**
	 * do/while(false) acts as a breakable block: index data breaks out after decoding unless
	 * client.controlFlag is set, in which case the block steps below run as well.
	 */
	final void storeBlockData(boolean local, byte[] data, int block, boolean cache, boolean reset)
	{
		try
		{
			blockCount++;
			do
			{
				if(local)
				{
					if(complete)
						throw new RuntimeException();
					if(primaryConnection != null)
						BlockSender.send(sessionId, data, 73, primaryConnection);
					decodeIndex((byte)-115, data);
					resetBlockState(-1);
					if(!client.controlFlag)
						break;
				}
				// write the two-byte trailer before storing the block
				data[data.length - 2] = (byte)(sizes[block] >> 8);
				// This writes into the caller's array, which must hold at least two bytes. sizes
				// 300 gives 0x01 then 0x2C, which onBlockReceived reads back as 300.
				data[data.length - 1] = (byte)sizes[block];
				if(secondaryConnection != null)
				{
					BlockSender.send(block, data, 119, secondaryConnection);
					blockReady[block] = true;
				}
				if(cache)
					groupData[block] = data;
			}
			while(false);
			// Only a true reset clears loadingSpritesText.
			if(!reset)
				return;
			loadingSpritesText = null;
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.HA(" + local) + ',' + (data != null ? "{...}" : "null") + ',' + block + ',' + cache + ',' + reset + ')');
		}
	}

	static final void checkNearbyActions(int slot, int mouseY, byte mode)
	{
		boolean clientFlag = client.controlFlag;
		try
		{
			@SuppressWarnings("unused")
			int guard = 59 / ((mode + 50) / 33);
			checkCount++;
			int count = 0;
			int index = 0;
			int loopFlag;
			if(clientFlag)
				loopFlag = 0;
			else
				loopFlag = 1;
			while(true)
			{
				if(loopFlag != 0)
				{
					if(index < 100)
						loopFlag = 0;
					else
						return;
				}
				else
				{
					if(ChatLog.messages[index] != null)
					{
						int kind = MessageMeta.types[index];
						// Rows are 14 pixels tall and stack upward as count grows. With chatScroll 0 and
						// count 2, threshold is 46, and the hit test below accepts mouseY 33 to 46.
						int threshold = ScrollState.chatScroll + (70 - 14 * count + 4);
						// Once the next row lies more than 20 pixels above the top, no later
						// message can be hit, so the scan ends.
						if(threshold < -20)
							return;
						// Kind 0 takes up a row but adds no options.
						if(kind == 0)
							count++;
						Text name = ChatSenders.senderNames[index];
						if(name != null && name.startsWith(ObjectDef.tagText, -126))
							name = name.substring(5, (byte)110);
						if(name != null && name.startsWith(PrefixTable.prefixText, -120))
							name = name.substring(5, (byte)110);
						if(kind == 1 || kind == 2)
							if(kind == 1 || ChatModes.publicMode == 0 || ChatModes.publicMode == 1 && FriendList.contains(name, (byte)127))
							{
								count++;
								// The hit test uses threshold computed before this row's count
								// increase, and the local player's own name gets no options.
								if(threshold - 14 < mouseY && mouseY <= threshold && !name.equalsText(GameState.localPlayer.nameText, 18573))
								{
									BlockSender.counter++;
									ModelLoader.counter++;
									if(ClientSettings.rights >= 1)
									{
										Marker.counter++;
										Dispatcher.addOption(0, -70, ModelCombiner.concat(new Text[] {
											Sprite.colourTag, name
										}, (byte)116), Blitter.optionText, 0, 31, 0);
									}
									Dispatcher.addOption(0, 58, ModelCombiner.concat(new Text[] {
										Sprite.colourTag, name
									}, (byte)71), ignoreText2, 0, 12, 0);
									Dispatcher.addOption(0, 122, ModelCombiner.concat(new Text[] {
										Sprite.colourTag, name
									}, (byte)85), ChatState.optionText, 0, 3, 0);
								}
							}

						// Kinds 3 and 7 are only considered when privateMode is 0, with the same
						// per-kind rule as refreshVisibleEntities.
						if((kind == 3 || kind == 7) && PrivacyState.privateMode == 0)
							if(kind == 7 || SceneRenderer.privateChatMode == 0 || SceneRenderer.privateChatMode == 1 && FriendList.contains(name, (byte)115))
							{
								count++;
								if(threshold - 14 < mouseY && mouseY <= threshold)
								{
									BlockSender.counter++;
									ModelLoader.counter++;
									if(ClientSettings.rights >= 1)
									{
										Marker.counter++;
										Dispatcher.addOption(0, -100, ModelCombiner.concat(new Text[] {
											Sprite.colourTag, name
										}, (byte)59), Blitter.optionText, 0, 31, 0);
									}
									Dispatcher.addOption(0, 85, ModelCombiner.concat(new Text[] {
										Sprite.colourTag, name
									}, (byte)101), ignoreText2, 0, 12, 0);
									Dispatcher.addOption(0, -100, ModelCombiner.concat(new Text[] {
										Sprite.colourTag, name
									}, (byte)78), ChatState.optionText, 0, 3, 0);
								}
							}

						// Kind 4 adds one option, code 14, when tradeMode is 0, or when it is 1
						// and FriendList holds the name.
						if(kind == 4)
							if(TradeSettings.tradeMode == 0 || TradeSettings.tradeMode == 1 && FriendList.contains(name, (byte)-66))
							{
								count++;
								if(mouseY > threshold - 14 && threshold >= mouseY)
								{
									Dispatcher.addOption(0, -80, ModelCombiner.concat(new Text[] {
										Sprite.colourTag, name
									}, (byte)79), CacheArchive.defaultText, 0, 14, 0);
									RenderStats.counter++;
								}
							}

						// Kinds 5 and 6 take up a row under the same privateMode and
						// privateChatMode limits but add no options.
						if((kind == 5 || kind == 6) && PrivacyState.privateMode == 0 && SceneRenderer.privateChatMode < 2)
							count++;
						// Kind 8 follows the same tradeMode rule and adds one option, code 34.
						if(kind == 8)
							if(TradeSettings.tradeMode == 0 || TradeSettings.tradeMode == 1 && FriendList.contains(name, (byte)-12))
							{
								if(mouseY > threshold - 14 && threshold >= mouseY)
								{
									ActionCounters.count++;
									Dispatcher.addOption(0, -117, ModelCombiner.concat(new Text[] {
										Sprite.colourTag, name
									}, (byte)78), RenderStats.duelText, 0, 34, 0);
								}
								count++;
							}
					}
					index++;
					loopFlag = 1;
				}
			}
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.CA(" + slot) + ',' + mouseY + ',' + mode + ')');
		}
	}

	/**
	 * Index of the last block queued on the secondary connection, or -1 when none has been queued.
	 */
	private int currentBlock = -1;
	static int pendingTotal;
	static MessageQueue messageQueue;
	static Text loadingSpritesText;
	static Cache blockCache;
	static int blockIndex[];
	static Text blinkenText;
	static Text activeText;
	static Text whiteText;
	private static Text examineText;
	static Text wordpackText;
	static Text otherWorldText;
	/**
	 * Set to 110 by getAvailability for modes other than -21.
	 */
	static int resetValue;
	static Text mapbackText;
	static Text ignoreText2;
	private static Text addIgnoreText;

	static
	{
		colorText = TextFactory.create(true, "@or2@");
		messageQueue = new MessageQueue();
		blockIndex = new int[25];
		examineText = TextFactory.create(true, "Examine");
		whiteText = TextFactory.create(true, "@whi@ )4 ");
		loadingSpritesText = TextFactory.create(true, "Lade Sprites )2 ");
		blinkenText = TextFactory.create(true, "blinken2:");
		wordpackText = TextFactory.create(true, "Wordpack geladen)3");
		// activeText starts as the same object as examineText, and ignoreText2 the same object as
		// addIgnoreText.
		activeText = examineText;
		blockCache = new Cache();
		otherWorldText = TextFactory.create(true, "Benutzen Sie bitte eine andere Welt)3");
		mapbackText = TextFactory.create(true, "mapback");
		addIgnoreText = TextFactory.create(true, "Add ignore");
		ignoreText2 = addIgnoreText;
	}
	final void touch(int key, int slot)
	{
		try
		{
			if(key != 29662)
				expectedChecksum = 7;
			timeoutCount++;
			// A block not yet known to be ready on the secondary connection is requested through
			// SceneLoader with its expected revision; a ready block is read back from
			// secondaryConnection.
			if(secondaryConnection == null || blockReady == null || !blockReady[slot])
			{
				// Key 29662 gives -31 here, since 0x73DE ^ 0xFFFF8C3F is 0xFFFFFFE1, the same
				// value the other SceneLoader requests pass.
				SceneLoader.enqueueEntity(sessionId, revisions[slot], slot, true, key ^ 0xffff8c3f, (byte)2, this);
				return;
			}
			BlockRequester.request(secondaryConnection, slot, 0, this);
		}
		catch(RuntimeException e) 
		{
			throw ErrorWrapper.wrap(e, ("p.S(" + key) + ',' + slot + ')');
		}
	}

	static int keyText;

	static int cacheText;

	static int yellText;

	static int valueText;

	/** The German wording of ModelList.altText, under the name ClientWiring reads. */
	static Text altText = otherWorldText;



	static int loadState;


	static int dragCycles;

}
