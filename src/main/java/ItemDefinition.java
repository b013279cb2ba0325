/*
 * Holds one item's model and trade data, decoded from an opcode stream, and builds the item's
 * ground/inventory, worn and head models from it, each with a matching readiness check over the
 * same model ids. readDefinition feeds opcodes to decodeOpcode until a 0 terminator, and copyFrom
 * fills a definition from a template and a linked definition. The class also carries static client
 * routines that work only on shared global state: login screen input, a login handshake advanced
 * one stage per call through GameWorld.loadCounter, menu clicks, player update masks, minimap
 * markers and archive opening. Most methods bump a static call counter and rethrow any
 * RuntimeException through ErrorWrapper.wrap, tagged with the method and its arguments.
 */
import java.io.IOException;
import java.security.SecureRandom;

final class ItemDefinition extends BaseDefinition {
	static Text titleText;
	static int resetCount;
	int contrast;
	static int actionCount;
	/**
	 * Thresholds paired by index with stackVariantIds. Both arrays are created together, with 10
	 * slots, by the first of opcodes 100 to 109. A threshold of 0 marks a slot that getModel
	 * skips.
	 */
	int[] stackVariantAmounts;
	/**
	 * The single model getModel loads, set by opcode 1 or copied by copyFrom.
	 */
	private int modelId;
	static int modelCallCount;
	/**
	 * Key under which getModel stores and looks up the lit model in Blitter.cacheMap.
	 */
	int entityIndex;
	private static Text loadingMessage = TextFactory.create(true, "Checking for updates )2 ");
	/**
	 * Head model used when the alternate flag is off. A value of -1 makes isAnimationReady report
	 * ready and makes getHeadModel return null.
	 */
	private int chatHeadModelIdPrimary = -1;
	static int copyCount;
	static int menuClickCount;
	static int readCount;
	static int headReadyCount;
	/**
	 * Added to 64 to give the ambient light level in getModel, so the default 0 lights at 64.
	 */
	int ambient = 0;
	int viewDistance;
	Text[] inventoryActions;
	static int stateCount;
	/**
	 * Buffer in which stage 5 of updateLoginState assembles the outer login packet.
	 */
	private static NetworkSprite dispatcher;
	private int scaleY;
	static int loadCounter;
	int rotation;
	private int[] recolorTo;
	static int statTotal;
	private int secondaryModelId;
	private int modelIdPrimary;
	int noteTemplateId = -1;
	private int yOffset;
	private int headModelIdSecondary;
	int[] stackVariantIds;
	static int markerDrawCount;
	/**
	 * In isModelReady this is the second id checked, and in getCombinedModel it is the second
	 * model merged. At -1, getCombinedModel merges nothing onto the primary model.
	 */
	private int modelIdSecondary = -1;
	int elevation;
	boolean stackable;
	/**
	 * Starts at 1, and opcode 12 replaces it with a full int.
	 */
	int value = 1;
	int noteLinkedId;
	private int chatHeadModelId;
	int priority;
	static int combinedModelCount;
	private int scaleX;
	private int secondaryAltId;
	private int walkAnimationId;
	static int hitCount;
	boolean members;
	static int streamCreateCount;
	private int scaleZ;
	Text[] groundActions;
	static int resetCallCount;
	int animationFlags;
	static int playerUpdateCount;
	private int headIdSecondary;
	Text name;
	static Text redstoneLabel;
	static int entityActionCount;
	private int standAnimationId;
	static int updateCount;
	int turnSpeed;
	int offsetX;
	private int[] recolorFrom;
	static int chatHeadCount;
	private int translateY;
	static Text useLabel;
	static Text loadingLabel;
	static Text supportLabel;
	static int loginStepCount;
	/**
	 * openArchive sets this to 87 whenever its arg1 is above -52.
	 */
	static int guardValue;
	private static Text membersLabel;
	static SpriteCache networkSprite;
	static int lastRenderTick;
	static Text membersLabelAlias;
	/**
	 * Its checksum is one of the twelve archive checksums written into the login packet.
	 */
	static StringTable statusEntry;
	static StringTable statusEntryAlt;
	// Source for the session key seeds sent at login.
	private static final SecureRandom KEY_RANDOM = new SecureRandom();
	
	static {
		// titleText and loadingMessage refer to the same Text, so releaseStatics nulls both names.
		titleText = loadingMessage;
		redstoneLabel = TextFactory.create(true, "redstone3");
		dispatcher = new NetworkSprite(5000);
		guardValue = 0;
		useLabel = TextFactory.create(true, "Benutzen");
		supportLabel = TextFactory.create(true, "Bitte wenden Sie sich an den Kundendienst)3");
		loadingLabel = TextFactory.create(true, "RuneScape wird geladen )2 bitte warten)3)3)3");
		membersLabel = TextFactory.create(true, "Members object");
		// Same object as membersLabel, not a second label.
		membersLabelAlias = membersLabel;
	}
	
	/**
	 * Any stateId other than -1 calls openArchive and discards the returned table. Its arg1 of -8
	 * is above -52, so guardValue also becomes 87.
	 */
	final void reset(int stateId) {
		try {
			resetCallCount++;
			if (stateId == -1) {
				return;
			}
			
			openArchive(true, -8, false, -109, true);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.Q(").append(stateId).append(')').toString());
		}
	}
	
	/**
	 * Drops the static label, table and buffer references. Any arg0 other than 14 first runs
	 * updatePlayers(-71), which reads pending player masks from the input stream.
	 */
	public static void releaseStatics(byte arg0) {
		try {
			loadingLabel = null;
			supportLabel = null;
			statusEntry = null;
			if (arg0 != 14) {
				// Because -71 is not 31266, updatePlayers also makes a drawMinimapMarker call with
				// a null bitmap, which returns at once.
				updatePlayers(-71);
			}
			dispatcher = null;
			networkSprite = null;
			statusEntryAlt = null;
			redstoneLabel = null;
			membersLabelAlias = null;
			loadingMessage = null;
			membersLabel = null;
			titleText = null;
			useLabel = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.D(").append(arg0).append(')').toString());
		}
	}
	
	/**
	 * Picks the same three ids that getCombinedModel merges for the same alt flag, so a true
	 * result means that method's loads can find every part. If the first id is -1, nothing is
	 * needed and the result is true. Otherwise each present id is tested, and a miss does not stop
	 * the later tests.
	 */
	final boolean isModelReady(int i, boolean alt) {
		try {
			hitCount++;
			int primaryModel = modelIdPrimary;
			int secondaryModel = modelIdSecondary;
			int thirdModel = standAnimationId;
			if (alt) {
				thirdModel = secondaryAltId;
				primaryModel = secondaryModelId;
				secondaryModel = walkAnimationId;
			}
			if (primaryModel == -1) {
				return true;
			}
			boolean ready = true;
			if (!WindowPainter.pendingScreen.isLoaded((byte) -128, 0, primaryModel)) {
				ready = false;
			}
			// Any i other than -85 also advances one step of the login handshake. The call passes
			// true, which ends that step before the countdown and payload stages.
			if (i != -85) {
				updateLoginState(true);
			}
			if (secondaryModel != -1 && !WindowPainter.pendingScreen.isLoaded((byte) -124, 0, secondaryModel)) {
				ready = false;
			}
			if (thirdModel != -1) {
				if (!WindowPainter.pendingScreen.isLoaded((byte) -128, 0, thirdModel)) {
					ready = false;
				}
			}
			return ready;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bc.J(").append(i).append(',').append(alt).append(')').toString());
		}
	}
	
	/**
	 * A secondary id equal to absentId is treated as absent and not checked.
	 */
	final boolean isAnimationReady(boolean useAlternate, int absentId) {
		// The two id pairs match those getHeadModel loads for the same flag. Passing -1 as
		// absentId skips the second id exactly where getHeadModel skips it.
		try {
			headReadyCount++;
			int modelId = chatHeadModelIdPrimary;
			int animId = headIdSecondary;
			if (useAlternate) {
				animId = headModelIdSecondary;
				modelId = chatHeadModelId;
			}
			if (modelId == -1) {
				return true;
			}
			boolean ready = true;
			if (!WindowPainter.pendingScreen.isLoaded((byte) -128, 0, modelId)) {
				ready = false;
			}
			if (absentId != animId) {
				if (!WindowPainter.pendingScreen.isLoaded((byte) -124, 0, animId)) {
					ready = false;
				}
			}
			return ready;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bc.L(").append(useAlternate).append(',').append(absentId).append(')').toString());
		}
	}
	
	/**
	 * Key and mouse input are polled on every call. Clicks are handled only when
	 * StringTable.loadState is 10 and flag is true. Mouse positions are made local by subtracting
	 * (202, 171), so a screen click at (302, 291) becomes (100, 120), the centre of the first
	 * phase-0 button.
	 */
	static final void handleLoginInput(boolean flag) {
		boolean debug = client.debugMode;
		try {
			InputState.poll(-128);
			loadCounter++;
			if (StringTable.loadState != 10) {
				return;
			}
			int mouseBtn = TerrainRenderer.clickButton;
			if (!flag) {
				return;
			}
			int localX = ArchiveTable.mouseX - 202;
			int localY = ResourceLoader.mouseY - 171;
			// Phase 0 has two buttons, each 150 by 40, centred on x 100 and x 260 at y 120. The
			// left button leads to phase 3, and the right button leads to phase 2 with focus on
			// the first field and the info lines filled.
			if (Connection.loginPhase == 0) {
				int box1x = 100;
				int box1y = 120;
				if (mouseBtn == 1) {
					if (box1x - 75 <= localX && localX <= 75 + box1x
							&& box1y - 20 <= localY && localY <= box1y + 20) {
						Connection.loginPhase = 3;
						RegionIds.choice = 0;
					}
				}
				int box2x = 260;
				if (mouseBtn == 1 && box2x - 75 <= localX && box2x + 75 >= localX && localY >= box1y - 20
						&& localY <= 20 + box1y) {
					Connection.loginPhase = 2;
					RegionIds.choice = 0;
					HeightMap.infoLine1 = FontSize.newUserLine1;
					HeightMap.infoLine2 = SceneState.newUserLine2;
					HeightMap.infoLine3 = SceneState.newUserLine3;
					return;
				}
				return;
			}
			// Phase 2 is the name and password form. A click on the row at y 75..89 focuses the
			// first field, and a click on the row at y 90..104 focuses the second.
			if (Connection.loginPhase == 2) {
				int nameY = 60;
				nameY += 30;
				int loginButtonX = 100;
				// nameY is 90 here, so this row covers y 75 to 89. After the next += 15, the
				// second test covers y 90 to 104.
				if (mouseBtn == 1 && nameY - 15 <= localY && nameY > localY) {
					RegionIds.choice = 0;
				}
				nameY += 15;
				if (mouseBtn == 1 && localY >= nameY - 15 && nameY > localY) {
					RegionIds.choice = 1;
				}
				nameY += 15;
				int buttonY = 150;
				// Button at x 25..175, y 130..170. The button at 260 spans x 185..335 on the same
				// rows.
				if (mouseBtn == 1 && loginButtonX - 75 <= localX && localX <= loginButtonX + 75
						&& localY >= buttonY - 20 && localY <= buttonY + 20) {
					// Before the message is shown and Overlay state 20 is entered, the name is
					// trimmed and title-cased.
					HeightMap.textA = HeightMap.textA.trim(-30765).toTitleCase(1);
					PendingQueue.showMessage(SceneState.statusSprite, HeightMap.iconB,
							SceneState.footerSprite, true);
					Overlay.setState(20, -9411);
					return;
				}
				int cancelButtonX = 260;
				boolean pollNext;
				if (mouseBtn == 1 && cancelButtonX - 75 <= localX && localX <= cancelButtonX + 75
						&& buttonY - 20 <= localY && buttonY + 20 >= localY) {
					// Cancel clears both fields to HeightMap.textC and returns to phase 0, then
					// still drains any pending keys.
					HeightMap.textB = HeightMap.textC;
					HeightMap.textA = HeightMap.textC;
					Connection.loginPhase = 0;
					pollNext = !debug;
				} else {
					pollNext = true;
				}
				// Consume typed keys until none is left
				while (true) {
					if (pollNext) {
						if (!TerrainRenderer.pollKey((byte) -67)) {
							return;
						}
						pollNext = false;
						continue;
					}
					boolean validChar = false;
					// A typed character counts only if it appears somewhere in TextList.entries.
					// Any other character can still delete or switch fields but is never appended.
					for (int i = 0; i < TextList.entries.length(-19198); i++) {
						if (TextList.selectedText == TextList.entries.charAt(true, i)) {
							validChar = true;
							if (!debug) {
								break;
							}
						}
					}
					pollNext = true;
					// Focus 1 edits textB, up to 20 characters. Focus 0 edits textA, up to 12. In
					// either field, pendingCount 85 deletes the last character and pendingCount 84
					// or 80 moves focus to the other field.
					if (RegionIds.choice != 0) {
						if (RegionIds.choice != 1) {
							continue;
						}
						if (PacketProcessor.pendingCount == 85 && HeightMap.textB.length(-19198) > 0) {
							// Keeps all but the last character, so "abc" becomes "ab". An empty
							// field is left as it is.
							HeightMap.textB = HeightMap.textB
									.substring(0, 0, HeightMap.textB.length(-19198) - 1);
						}
						if (PacketProcessor.pendingCount == 84
								|| PacketProcessor.pendingCount == 80) {
							RegionIds.choice = 0;
						}
						if (!validChar || HeightMap.textB.length(-19198) >= 20) {
							continue;
						}
						HeightMap.textB = HeightMap.textB.append((byte) -59, TextList.selectedText);
						if (!debug) {
							continue;
						}
					}
					if (PacketProcessor.pendingCount == 85 && HeightMap.textA.length(-19198) > 0) {
						HeightMap.textA = HeightMap.textA
								.substring(0, 0, HeightMap.textA.length(-19198) - 1);
					}
					if (PacketProcessor.pendingCount == 84 || PacketProcessor.pendingCount == 80) {
						RegionIds.choice = 1;
					}
					if (validChar && HeightMap.textA.length(-19198) < 12) {
						HeightMap.textA = HeightMap.textA.append((byte) -61, TextList.selectedText);
					}
				}
			}
			// Phase 3 has one button, centred at (180, 150), that returns to phase 0.
			if (Connection.loginPhase == 3) {
				int centerY = 150;
				int centerX = 180;
				if (mouseBtn == 1 && centerX - 75 <= localX && centerX + 75 >= localX
						&& centerY - 20 <= localY && centerY + 20 >= localY) {
					Connection.loginPhase = 0;
					return;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bc.F(").append(flag).append(')').toString());
		}
	}
	
	/**
	 * For amount above 1, the last slot whose nonzero threshold is at most amount redirects to another
	 * definition. That call passes 1, so it never redirects again.
	 */
	final Model getModel(boolean lit, int amount, boolean useBase) {
		boolean debug = client.debugMode;
		try {
			modelCallCount++;
			if (useBase) {
				// Setting this to -99 changes the alternate second head id that getHeadModel and
				// isAnimationReady read, so it stops matching the -1 absent value.
				headModelIdSecondary = -99;
			}
			if (stackVariantIds != null && amount > 1) {
				int targetIndex = -1;
				// Every slot is scanned, so the last match wins. With thresholds {5, 0, 20} and
				// amount 25, slot 1 is skipped because its threshold is 0, and slot 2's id is
				// used.
				for (int i = 0; i < 10; i++) {
					if (amount >= stackVariantAmounts[i] && stackVariantAmounts[i] != 0) {
						targetIndex = stackVariantIds[i];
					}
				}
				if (targetIndex != -1) {
					// lit is passed on to the variant's definition, so lighting and caching follow
					// the variant's own fields and entityIndex.
					return Catalog.item(targetIndex, 0).getModel(lit, 1, false);
				}
			}
			// Only the lit path reads or fills the cache, so cached models are always lit.
			if (lit) {
				// A cache hit skips loading, scaling and recoloring. Any later change to this
				// definition's fields does not reach a model that is already cached.
				Model cached = (Model) Blitter.cacheMap.get(entityIndex, -124);
				if (cached != null) {
					return cached;
				}
			}
			// A null result, such as a model not yet loaded, is returned as null and nothing is
			// cached, so a later call tries again.
			Model model1 = Model.load(WindowPainter.pendingScreen, modelId, 0);
			if (model1 == null) {
				return null;
			}
			// 128 is unit scale on each axis, so the model is scaled only when at least one axis
			// differs.
			if (scaleX != 128 || scaleY != 128 || scaleZ != 128) {
				model1.scale(scaleX, scaleY, scaleZ);
			}
			if (recolorFrom != null) {
				for (int i = 0; recolorFrom.length > i; i++) {
					// recolorTo is indexed with recolorFrom's indices. Opcode 40 and copyFrom
					// always set the two arrays together, so their lengths match.
					model1.recolor(recolorFrom[i], recolorTo[i]);
				}
			}
			if (lit) {
				// contrast already holds five times its stored byte, so a stored 5 with ambient 10
				// gives lighting arguments 74 and 793. The fixed -50, -10, -50 are the light
				// direction.
				model1.light(ambient + 64, contrast + 768, -50, -10, -50, true);
				model1.isVisible = true;
				Blitter.cacheMap.put(entityIndex, model1, 304);
			}
			return model1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.N(").append(lit).append(',')
					.append(amount).append(',').append(useBase).append(')').toString());
		}
	}
	
	/**
	 * An unknown opcode reads no bytes in decodeOpcode, so the bytes after it are taken as further
	 * opcodes. decodeOpcode gets -92, which passes its arg2 < -67 test.
	 */
	final void readDefinition(PacketBuffer packet, byte arg1) {
		try {
			while (true) {
				int opcode = packet.readUnsignedByte(20471);
				if (opcode == 0) {
					break;
				}
				decodeOpcode(opcode, packet, (byte) -92);
			}
			// arg1 must keep (34 + arg1) / 33 nonzero. Values from -66 to -2 give division by
			// zero, and that ArithmeticException is wrapped by the catch below.
			int junk = 70 / ((34 + arg1) / 33);
			readCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.R(").append(packet != null ? "{...}" : "null").append(',')
					.append(arg1).append(')').toString());
		}
	}
	
	/**
	 * Masks are read in the order of UpdateBuffer.pendingIndices, and PlayerMasks.decode reads
	 * each player's data before the next mask. That keeps the shared input stream aligned.
	 */
	static final void updatePlayers(int arg0) {
		try {
			int i = 0;
			// The marker call passes a null bitmap, so it returns after counting itself.
			if (arg0 != 31266) {
				drawMinimapMarker((byte) 62, -118, null, 77);
			}
			for (; UpdateCounter.pendingCount > i; i++) {
				int index = UpdateBuffer.pendingIndices[i];
				PlayerAppearance player = ErrorWrapper.players[index];
				int mask = TerrainRenderer.inStream.readUnsignedByte(20471);
				if ((4 & mask) != 0) {
					// Bit 4 of the first byte means a second byte follows as the high byte: 0x04
					// followed by 0x01 gives a mask of 0x104.
					mask += TerrainRenderer.inStream.readUnsignedByte(20471) << 8;
				}
				PlayerMasks.decode(mask, (byte) -29, index, player);
			}
			playerUpdateCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.C(").append(arg0).append(')').toString());
		}
	}
	
	/**
	 * When LocaleText.cacheData is null, StringTable gets a null table. Otherwise it gets an
	 * ArchiveTable over that data, using the index file for archiveId and a limit of 1000000. In
	 * every case it shares TextFactory.requestQueue.
	 */
	static final StringTable openArchive(boolean arg0, int arg1, boolean arg2, int archiveId, boolean arg4) {
		try {
			if (arg1 > -52) {
				guardValue = 87;
			}
			streamCreateCount++;
			ArchiveTable table = null;
			if (LocaleText.cacheData != null) {
				table = new ArchiveTable(archiveId, LocaleText.cacheData, GameState.indexFiles[archiveId], 1000000);
			}
			return new StringTable(table, TextFactory.requestQueue, archiveId, arg2, arg0, arg4);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.B(").append(arg0).append(',').append(arg1).append(',')
					.append(arg2).append(',').append(archiveId).append(',').append(arg4).append(')').toString());
		}
	}
	
	/**
	 * This runs only when arg0 equals the bitwise complement of GameState.dragState, so dragState
	 * 0 needs arg0 -1.
	 */
	static final void handleMenuClick(int arg0) {
		boolean debug = client.debugMode;
		try {
			menuClickCount++;
			if (arg0 != ~GameState.dragState) {
				return;
			}
			int mouseBtn = TerrainRenderer.clickButton;
			// A button-1 press inside x 516..765, y 160..205 cancels the click by turning mouseBtn
			// into 0.
			if (SpriteDrawer.pressedButton == 1 && ArchiveTable.clickX >= 516 && LocaleText.clickY >= 160
					&& ArchiveTable.clickX <= 765 && LocaleText.clickY <= 205) {
				mouseBtn = 0;
			}
			// While this flag is set, a menu is open, and input goes to it instead of to the top
			// option. The three menu areas shift the pointer by (4, 4), (553, 205) and (17, 357)
			// to turn screen coordinates into area-local ones.
			if (GameScreen.debugEnabled) {
				if (mouseBtn != 1) {
					int hoverY = ModelLoader.pointerY;
					int hoverX = StringTable.mouseX;
					if (ArchiveIndex.menuArea == 0) {
						hoverY -= 4;
						hoverX -= 4;
					}
					if (ArchiveIndex.menuArea == 1) {
						hoverX -= 553;
						hoverY -= 205;
					}
					if (ArchiveIndex.menuArea == 2) {
						hoverX -= 17;
						hoverY -= 357;
					}
					// Close the menu once the mouse leaves it
					if (hoverX < SceneLoader2.menuX - 10
							|| 10 + SceneLoader2.menuX + WorldLoader.menuWidth < hoverX
							|| PacketBuffer.menuY - 10 > hoverY
							|| 10 + GameObjectDef.menuHeight + PacketBuffer.menuY < hoverY) {
						GameScreen.debugEnabled = false;
						if (ArchiveIndex.menuArea == 1) {
							Camera.redrawTabs = true;
						}
						if (ArchiveIndex.menuArea == 2) {
							Chatbox.redrawNeeded = true;
						}
					}
				}
				if (mouseBtn == 1) {
					int menuX = SceneLoader2.menuX;
					int menuY = PacketBuffer.menuY;
					int clickX = ArchiveTable.clickX;
					int clickY = LocaleText.clickY;
					int menuWidth = WorldLoader.menuWidth;
					if (ArchiveIndex.menuArea == 0) {
						clickX -= 4;
						clickY -= 4;
					}
					if (ArchiveIndex.menuArea == 1) {
						clickX -= 553;
						clickY -= 205;
					}
					int selected = -1;
					if (ArchiveIndex.menuArea == 2) {
						clickY -= 357;
						clickX -= 17;
					}
					for (int i = 0; i < GameConfig.menuOptionCount; i++) {
						// Options are drawn from the bottom up. Option count-1 has its baseline at
						// menuY + 31, and each lower index sits 15 pixels further down, so with 3
						// options, option 0 is at menuY + 61. A row is hit when clickY lies
						// strictly between baseline - 13 and baseline + 3.
						int rowY = 15 * ((GameConfig.menuOptionCount - 1) - i) + menuY + 31;
						if (clickX > menuX && menuWidth + menuX > clickX && rowY - 13 < clickY
								&& 3 + rowY > clickY) {
							selected = i;
						}
					}
					if (selected != -1) {
						ActionHandler.handleMenuAction(selected, (byte) 25);
					}
					if (ArchiveIndex.menuArea == 2) {
						Chatbox.redrawNeeded = true;
					}
					// Any left click closes the menu, including one that misses every row. The
					// area's tab or chat redraw flag is set so the menu is painted over.
					GameScreen.debugEnabled = false;
					if (ArchiveIndex.menuArea == 1) {
						Camera.redrawTabs = true;
						return;
					}
					return;
				}
				return;
			}
			if (mouseBtn == 1 && GameConfig.menuOptionCount > 0) {
				// The top option is the last entry, index menuOptionCount - 1. The listed action
				// types are the ones that may start a drag.
				int action = Menu.actionTypes[GameConfig.menuOptionCount - 1];
				if (action == 39 || action == 51 || action == 53 || action == 40 || action == 11 || action == 56
						|| action == 50 || action == 9 || action == 18 || action == 38 || action == 46
						|| action == 1001) {
					int firstArg = MenuArgs.primaryArgs[GameConfig.menuOptionCount - 1];
					int widgetId = MenuColumns.secondaryArgs[GameConfig.menuOptionCount - 1];
					UiConfig widget = ErrorWrapper.getComponent(65535, widgetId);
					// A drag starts only on a widget that allows dragging or dropping. The start
					// point, widget and slot are recorded so the drag handler can measure movement
					// from them.
					if (widget.dragEnabled || widget.dropEnabled) {
						InputState.dragging = false;
						client.dragStartX = ArchiveTable.clickX;
						Cache.dragWidgetId = widgetId;
						Utils.dragSlot = firstArg;
						StringTable.dragCycles = 0;
						Blitter.dragStartY = LocaleText.clickY;
						GameState.dragState = 2;
						// Both tests shift right by 16 (dropping the child), so each test compares
						// the widget's high 16 bits with a group id. Group matches replace the
						// default drag state of 2.
						if (WindowPainter.modalId == widgetId >> 16) {
							GameState.dragState = 1;
						}
						if (WindowPainter.openId == widgetId >> 16) {
							GameState.dragState = 3;
						}
						return;
					}
				}
			}
			// With more than two options, a left click opens the menu instead of acting when
			// mouseButtonMode is 1 or isType3 says so.
			if (mouseBtn == 1
					&& (InputState.mouseButtonMode == 1 || SceneRenderer2.isType3((byte) 14, GameConfig.menuOptionCount - 1))
					&& GameConfig.menuOptionCount > 2) {
				mouseBtn = 2;
			}
			// A plain left click performs the top option. A right click, or a left click turned
			// into mouseBtn 2 above, opens the menu.
			if (mouseBtn == 1 && GameConfig.menuOptionCount > 0) {
				ActionHandler.handleMenuAction(GameConfig.menuOptionCount - 1, (byte) 25);
			}
			if (mouseBtn == 2 && GameConfig.menuOptionCount > 0) {
				MenuHandler.openMenu((byte) -19);
				return;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.M(").append(arg0).append(')').toString());
		}
	}
	
	/**
	 * arg1 other than -2097 clears useLabel. The result is null while Session.tryLoadArchive
	 * reports the archive unavailable. Once it succeeds, the font comes from LabelSet.create.
	 */
	static final TextRenderer loadFont(CacheArchive archive, int arg1, int entityId, int modelId) {
		try {
			entityActionCount++;
			if (arg1 != -2097) {
				useLabel = null;
			}
			if (!Session.tryLoadArchive(2151, modelId, archive, entityId)) {
				return null;
			}
			return LabelSet.create(-37);
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e, new StringBuffer("bc.K(").append(archive != null ? "{...}" : "null").append(',')
							.append(arg1).append(',').append(entityId).append(',').append(modelId).append(')')
							.toString());
		}
	}
	
	/**
	 * The merge order is primary, then modelIdSecondary (or walkAnimationId), then
	 * standAnimationId (or secondaryAltId). A third part is added only when the second is present.
	 * Unlike getModel, this applies no scale, no lighting and no cache.
	 */
	final Model getCombinedModel(boolean alt, boolean arg1) {
		boolean debug = client.debugMode;
		try {
			combinedModelCount++;
			int primaryModel = modelIdPrimary;
			int secondModel = standAnimationId;
			int thirdModel = modelIdSecondary;
			if (alt) {
				primaryModel = secondaryModelId;
				thirdModel = walkAnimationId;
				secondModel = secondaryAltId;
			}
			if (primaryModel == -1) {
				return null;
			}
			Model model1 = Model.load(WindowPainter.pendingScreen, primaryModel, 0);
			// arg1 true returns null after the primary model has been loaded.
			if (arg1) {
				return null;
			}
			combine: if (thirdModel != -1) {
				Model model2 = Model.load(WindowPainter.pendingScreen, thirdModel, 0);
				// When the third id is absent, the break skips the three-part merge and only the
				// two-part model is kept.
				if (secondModel == -1) {
					Model[] models = new Model[] { model1, model2 };
					model1 = new Model(models, 2);
					if (!debug) {
						break combine;
					}
				}
				Model model3 = Model.load(WindowPainter.pendingScreen, secondModel, 0);
				Model[] models = new Model[] { model1, model2, model3 };
				model1 = new Model(models, 3);
			}
			// Each variant has its own vertical shift, read as an unsigned byte (0 to 255):
			// translateY from opcode 23 and yOffset from opcode 25.
			if (!alt && translateY != 0) {
				model1.translate(0, translateY, 0);
			}
			if (alt && yOffset != 0) {
				model1.translate(0, yOffset, 0);
			}
			if (recolorFrom != null) {
				for (int i = 0; i < recolorFrom.length; i++) {
					model1.recolor(recolorFrom[i], recolorTo[i]);
				}
			}
			return model1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bc.H(").append(alt).append(',').append(arg1).append(')').toString());
		}
	}
	
	/**
	 * x and y are offsets from the map centre. Their squared distance decides the drawing. Above
	 * 6400 (80 units) nothing is drawn. Up to 2500 (50 units) the bitmap is drawn plainly, and
	 * between those it is drawn masked by mapBackground. For example, (30, 40) gives 2500 and is
	 * plain, (60, 40) gives 5200 and is masked, and (70, 50) gives 7400 and is skipped.
	 */
	static final void drawMinimapMarker(byte arg0, int x, Bitmap drawArea, int y) {
		try {
			markerDrawCount++;
			if (drawArea == null) {
				return;
			}
			// The mask keeps the angle in 0 to 2047, the range of the sine and cosine tables.
			int angle = (TerrainRenderer.cameraYaw + PlayerSet.minimapRotation) & 0x7ff;
			int dist = y * y + (x * x);
			
			if (dist > 6400) {
				return;
			}
			int sin = (256 * Model.sinTable[angle]) / (256 + Connection.zoom);
			int cos = (256 * Model.cosTable[angle]) / (256 + Connection.zoom);
			// Both shifts drop 16 bits. sin and cos are pre-scaled by 256 / (256 + zoom), so a
			// larger zoom pulls markers toward the centre.
			int dx = (x * sin + y * cos) >> 16;
			int dy = (cos * x - y * sin) >> 16;
			if (dist <= 2500) {
				// The marker is centred on (98 + dx, 79 - dy) within the map, so a positive dy
				// moves it up.
				drawArea.draw(4 + dx + 94 - (drawArea.width / 2), 83 - dy - (drawArea.height / 2 + 4));
			} else {
				drawArea.drawMasked(UiAssets.mapBackground, 4 + (94 + dx) - drawArea.width / 2,
						-4 - (drawArea.height / 2) + (83 - dy));
			}
			// arg0 of 35 or less also opens archive 107 and discards it.
			if (arg0 > 35) {
				return;
			}
			openArchive(true, -56, false, 107, true);
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e, new StringBuffer("bc.I(").append(arg0).append(',').append(x).append(',')
							.append(drawArea != null ? "{...}" : "null").append(',').append(y).append(')').toString());
		}
	}
	
	/**
	 * Appearance fields come from template, and name, value and members from linked. The
	 * recolor arrays are shared, not copied, so editing one definition's arrays changes both.
	 */
	final void copyFrom(ItemDefinition template, byte arg0, ItemDefinition linked) {
		// Fields not listed here, such as scales, worn and head model ids and stack variants, keep
		// this definition's own values. stackable is forced to true whatever either source holds.
		try {
			offsetX = template.offsetX;
			name = linked.name;
			rotation = template.rotation;
			modelId = template.modelId;
			priority = template.priority;
			animationFlags = template.animationFlags;
			stackable = true;
			recolorFrom = template.recolorFrom;
			recolorTo = template.recolorTo;
			viewDistance = template.viewDistance;
			elevation = template.elevation;
			// arg0 must keep (-59 - arg0) / 57 nonzero. Bytes from -115 to -3 throw
			// ArithmeticException, which is then wrapped.
			int junk = -3 / ((-59 - arg0) / 57);
			value = linked.value;
			copyCount++;
			members = linked.members;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.A(").append(template != null ? "{...}" : "null").append(',')
					.append(arg0).append(',').append(linked != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	/**
	 * The second head part is merged only when its id is not -1. arg1 other than 2 returns null
	 * after loading, before any recolor.
	 */
	final Model getHeadModel(boolean alt, int arg1) {
		boolean debug = client.debugMode;
		try {
			int modelId1 = headIdSecondary;
			int modelId2 = chatHeadModelIdPrimary;
			chatHeadCount++;
			if (alt) {
				modelId2 = chatHeadModelId;
				modelId1 = headModelIdSecondary;
			}
			if (modelId2 == -1) {
				return null;
			}
			Model model1 = Model.load(WindowPainter.pendingScreen, modelId2, 0);
			if (modelId1 != -1) {
				Model model2 = Model.load(WindowPainter.pendingScreen, modelId1, 0);
				Model[] models = new Model[] { model1, model2 };
				model1 = new Model(models, 2);
			}
			if (arg1 != 2) {
				return null;
			}
			if (recolorFrom != null) {
				for (int i = 0; recolorFrom.length > i; i++) {
					model1.recolor(recolorFrom[i], recolorTo[i]);
				}
			}
			return model1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bc.O(").append(alt).append(',').append(arg1).append(')').toString());
		}
	}
	
	// Reads the value of one attribute opcode from the definition stream
	private final void decodeOpcode(int opcode, PacketBuffer packet, byte arg2) {
		try {
			// Any arg2 of -67 or above returns before reading anything, and updateCount is not
			// counted.
			if (arg2 >= -67) {
				return;
			}
			if (opcode == 1) {
				modelId = packet.readUnsignedShort((byte) -35);
			} else if (opcode == 2) {
				name = packet.readString((byte) 78);
			} else if (opcode == 4) {
				viewDistance = packet.readUnsignedShort((byte) -21);
			} else if (opcode == 5) {
				elevation = packet.readUnsignedShort((byte) -121);
			} else if (opcode == 6) {
				animationFlags = packet.readUnsignedShort((byte) -113);
			} else if (opcode == 7) {
				// The unsigned short is turned into a signed value, so 65535 becomes -1 and 32768
				// becomes -32768. rotation below does the same.
				offsetX = packet.readUnsignedShort((byte) -126);
				if (offsetX > 32767) {
					offsetX -= 65536;
				}
			} else if (opcode == 8) {
				rotation = packet.readUnsignedShort((byte) -75);
				if (rotation > 32767) {
					rotation -= 65536;
				}
			} else if (opcode == 10) {
				// The value is read and dropped so that later opcodes stay aligned.
				packet.readUnsignedShort((byte) -66);
			} else if (opcode == 11) {
				stackable = true;
			} else if (opcode == 12) {
				value = packet.readInt((byte) 122);
			} else if (opcode == 16) {
				members = true;
			} else if (opcode == 23) {
				modelIdPrimary = packet.readUnsignedShort((byte) -125);
				translateY = packet.readUnsignedByte(20471);
			} else if (opcode == 24) {
				modelIdSecondary = packet.readUnsignedShort((byte) -69);
			} else if (opcode == 25) {
				secondaryModelId = packet.readUnsignedShort((byte) -101);
				yOffset = packet.readUnsignedByte(20471);
			} else if (opcode == 26) {
				walkAnimationId = packet.readUnsignedShort((byte) -103);
			} else if (opcode >= 30 && opcode < 35) {
				// Opcodes 30 to 34 fill ground slots 0 to 4. A text equal to BaseDefinition.mask,
				// ignoring case, removes the action by storing null, which can clear the default
				// take action in slot 2.
				groundActions[opcode - 30] = packet.readString((byte) 78);
				if (groundActions[opcode - 30].equalsIgnoreCase(BaseDefinition.mask, 1)) {
					groundActions[opcode - 30] = null;
				}
			} else if (opcode >= 35 && opcode < 40) {
				// Opcodes 35 to 39 fill inventory slots 0 to 4 with no removal check.
				inventoryActions[opcode - 35] = packet.readString((byte) 78);
			} else if (opcode == 40) {
				// Up to 255 pairs, each read as the from color followed by the to color. Fresh
				// arrays replace any earlier pair set and any arrays shared through copyFrom.
				int count = packet.readUnsignedByte(20471);
				recolorTo = new int[count];
				recolorFrom = new int[count];
				for (int i = 0; i < count; i++) {
					recolorFrom[i] = packet.readUnsignedShort((byte) -52);
					recolorTo[i] = packet.readUnsignedShort((byte) -85);
				}
			} else if (opcode == 78) {
				standAnimationId = packet.readUnsignedShort((byte) -114);
			} else if (opcode == 79) {
				secondaryAltId = packet.readUnsignedShort((byte) -26);
			} else if (opcode == 90) {
				chatHeadModelIdPrimary = packet.readUnsignedShort((byte) -92);
			} else if (opcode == 91) {
				chatHeadModelId = packet.readUnsignedShort((byte) -98);
			} else if (opcode == 92) {
				headIdSecondary = packet.readUnsignedShort((byte) -59);
			} else if (opcode == 93) {
				headModelIdSecondary = packet.readUnsignedShort((byte) -65);
			} else if (opcode == 95) {
				priority = packet.readUnsignedShort((byte) -57);
			} else if (opcode == 97) {
				noteLinkedId = packet.readUnsignedShort((byte) -95);
			} else if (opcode == 98) {
				noteTemplateId = packet.readUnsignedShort((byte) -111);
			} else if (opcode >= 100 && opcode < 110) {
				// The arrays are allocated on the first variant opcode, so an item without
				// variants keeps stackVariantIds null, and getModel then skips the variant scan.
				if (stackVariantIds == null) {
					stackVariantIds = new int[10];
					stackVariantAmounts = new int[10];
				}
				stackVariantIds[opcode - 100] = packet.readUnsignedShort((byte) -58);
				stackVariantAmounts[opcode - 100] = packet.readUnsignedShort((byte) -119);
			} else if (opcode == 110) {
				scaleX = packet.readUnsignedShort((byte) -29);
			} else if (opcode == 111) {
				scaleY = packet.readUnsignedShort((byte) -65);
			} else if (opcode == 112) {
				scaleZ = packet.readUnsignedShort((byte) -89);
			} else if (opcode == 113) {
				ambient = packet.readByte(128);
			} else if (opcode == 114) {
				// Stored multiplied by 5, so a byte of 5 becomes 25, which getModel adds to 768.
				contrast = 5 * packet.readByte(128);
			} else if (opcode == 115) {
				turnSpeed = packet.readUnsignedByte(20471);
			}
			// This counts every opcode that gets past the arg2 test, including opcodes that match
			// no branch.
			updateCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e, new StringBuffer("bc.P(").append(opcode).append(',')
							.append(packet != null ? "{...}" : "null").append(',').append(arg2).append(')').toString());
		}
	}
	
	/**
	 * GameWorld.loadCounter selects the handshake stage. Because the stage tests are separate ifs,
	 * not else-ifs, one call can run several stages in a row. Stages 0 to 2 open the socket and
	 * send the name byte, 3 and 4 read the reply and the 8-byte server seed, 5 sends the encrypted
	 * login block, 6 and 7 read the result, 8 counts down before a retry, and 9 and 10 read the
	 * player data.
	 */
	static final void updateLoginState(boolean arg0) {
		boolean debug = client.debugMode;
		try {
			loginStepCount++;
			try {
				// Stage 0 closes any earlier connection and resets the tick count, so each retry
				// starts from a fresh socket.
				if (GameWorld.loadCounter == 0) {
					if (Counters.connection != null) {
						Counters.connection.close(126);
						Counters.connection = null;
					}
					ObjectDef.ticks = 0;
					GameWorld.loadCounter = 1;
					GameObjectDef.debugMode = false;
					TextList.pendingConnect = null;
				}
				if (GameWorld.loadCounter == 1) {
					if (TextList.pendingConnect == null) {
						TextList.pendingConnect = Network.socketFactory.openSocket(Navigation.currentWorld, true);
					}
					// Status 2 means the socket open failed. It goes to the IOException handler
					// below, which may switch worlds and retry.
					if (TextList.pendingConnect.status == 2) {
						throw new IOException();
					}
					if (TextList.pendingConnect.status == 1) {
						Counters.connection = new Connection(TextList.pendingConnect.result, Network.socketFactory);
						TextList.pendingConnect = null;
						GameWorld.loadCounter = 2;
					}
				}
				if (GameWorld.loadCounter == 2) {
					// The name hash is kept in SessionState.usernameHash as well as being sent.
					long nameHash = SessionState.usernameHash = HeightMap.textA.toLong(true);
					Utils.outStream.offset = 0;
					Utils.outStream.writeByte((byte) 88, 14);
					// The name byte holds bits 16 to 20 of the name hash, so this writes
					// (nameHash >> 16) & 0x1f, one value from 0 to 31.
					Utils.outStream.writeByte((byte) 88, (int) (0x1fL & nameHash >> 16));
					// Only the 2 bytes just written are sent: opcode 14 and the name byte.
					Counters.connection.write(2, 0, Utils.outStream.data, 0);
					GameWorld.loadCounter = 3;
					TerrainRenderer.inStream.offset = 0;
				}
				if (GameWorld.loadCounter == 3) {
					int response = Counters.connection.readByte((byte) 100);
					// Any nonzero reply ends the attempt with that code shown as an error. The
					// stage is left at 3.
					if (response != 0) {
						Navigation.showLoginError(response, 22);
						return;
					}
					GameWorld.loadCounter = 4;
					TerrainRenderer.inStream.offset = 0;
				}
				if (GameWorld.loadCounter == 4) {
					if (TerrainRenderer.inStream.offset < 8) {
						int available = Counters.connection.available(0);
						// The read is capped so it never goes past the 8 seed bytes. For example,
						// with 5 bytes already held and 6 available, only 3 are read.
						if (8 - TerrainRenderer.inStream.offset < available) {
							available = 8 - TerrainRenderer.inStream.offset;
						}
						if (available > 0) {
							Counters.connection.read(TerrainRenderer.inStream.offset, TerrainRenderer.inStream.data,
									available, 5000);
							TerrainRenderer.inStream.offset += available;
						}
					}
					if (TerrainRenderer.inStream.offset == 8) {
						TerrainRenderer.inStream.offset = 0;
						// The server seed is read here as one long from the stream, then split at
						// 32: seed[2] gets the high half of the 8-byte server seed and seed[3] the
						// low half.
						TextureSet.seed = TerrainRenderer.inStream.readLong(!arg0);
						GameWorld.loadCounter = 5;
					}
				}
				if (GameWorld.loadCounter == 5) {
					int[] seed = new int[4];
					// Two client-chosen words in the range 0 to 99999998 join the two halves of
					// the server seed to make the four cipher seed words.
					seed[0] = (int) ((double) 99999999 * KEY_RANDOM.nextDouble());
					seed[1] = (int) ((double) 99999999 * KEY_RANDOM.nextDouble());
					seed[2] = (int) (TextureSet.seed >> 32);
					seed[3] = (int) TextureSet.seed;
					Utils.outStream.offset = 0;
					Utils.outStream.writeByte((byte) 88, 10);
					Utils.outStream.writeInt(seed[0], (byte) 7);
					Utils.outStream.writeInt(seed[1], (byte) 7);
					Utils.outStream.writeInt(seed[2], (byte) 7);
					Utils.outStream.writeInt(seed[3], (byte) 7);
					Utils.outStream.writeInt(Network.socketFactory.port, (byte) 7);
					Utils.outStream.writeLong((byte) 35, HeightMap.textA.toLong(true));
					Utils.outStream.writeString(255, HeightMap.textB);
					// Everything written from opcode 10 to the password is encrypted as one block,
					// and its encrypted length is what outStream.offset holds afterwards.
					Utils.outStream.applyRsa(TaskUtil.rsaModulus, (byte) -88, NetworkSprite.buffer);
					dispatcher.offset = 0;
					if (StringTable.loadState == 40) {
						dispatcher.writeByte((byte) 88, 18);
						if (debug) {
							dispatcher.writeByte((byte) 88, 16);
						}
					} else {
						dispatcher.writeByte((byte) 88, 16);
					}
					// The length byte is 53 plus the encrypted block. The 53 bytes are the int 419
					// (4 bytes), the flag byte (1) and twelve checksum ints (48).
					dispatcher.writeByte((byte) 88, 53 + Utils.outStream.offset);
					dispatcher.writeInt(419, (byte) 7);
					dispatcher.writeByte((byte) 88, !PendingQueue.sessionReady ? 0 : 1);
					dispatcher.writeInt(ResourceLoader.loader.checksum, (byte) 7);
					dispatcher.writeInt(ClientSettings.archive.checksum, (byte) 7);
					dispatcher.writeInt(BlockSender.sender.checksum, (byte) 7);
					dispatcher.writeInt(Navigation.screen.checksum, (byte) 7);
					dispatcher.writeInt(statusEntry.checksum, (byte) 7);
					dispatcher.writeInt(ErrorWrapper.archive.checksum, (byte) 7);
					dispatcher.writeInt(statusEntryAlt.checksum, (byte) 7);
					dispatcher.writeInt(InputTracker.spriteArchive.checksum, (byte) 7);
					dispatcher.writeInt(ArchiveTable.defaultArchive.checksum, (byte) 7);
					dispatcher.writeInt(ClientWiring.primaryNode.checksum, (byte) 7);
					dispatcher.writeInt(Cache.mainArchive.checksum, (byte) 7);
					dispatcher.writeInt(GameConfig.configText.checksum, (byte) 7);
					dispatcher.writeBytes(Utils.outStream.offset, Utils.outStream.data, (byte) 64, 0);
					Counters.connection.write(dispatcher.offset, 0, dispatcher.data, 0);
					// The outgoing cipher takes the seed before the loop below changes it. The
					// incoming cipher then gets each word plus 50. Running the loop first would
					// give both directions the +50 seed.
					Utils.outStream.initCipher(arg0, seed);
					for (int i = 0; i < 4; i++) {
						seed[i] += 50;
					}
					TerrainRenderer.inStream.initCipher(false, seed);
					GameWorld.loadCounter = 6;
				}
				if (GameWorld.loadCounter == 6 && Counters.connection.available(0) > 0) {
					int response = Counters.connection.readByte((byte) 26);
					// Reply 21 during loadState 20 leads to the countdown stages, and 2 to the
					// player data. Reply 15 during loadState 40 resets state. Reply 23 restarts
					// from stage 0 once, and any other reply is shown as an error.
					if (response != 21 || StringTable.loadState != 20) {
						if (response != 2) {
							if (response == 15 && StringTable.loadState == 40) {
								CollisionMap.resetState(107);
								return;
							}
							if (response != 23 || Minimap.retries >= 1) {
								Navigation.showLoginError(response, -125);
								return;
							}
							Minimap.retries++;
							GameWorld.loadCounter = 0;
							if (debug) {
								Navigation.showLoginError(response, -125);
								return;
							}
						} else {
							GameWorld.loadCounter = 9;
							if (debug) {
								GameWorld.loadCounter = 7;
							}
						}
					} else {
						GameWorld.loadCounter = 7;
					}
				}
				if (GameWorld.loadCounter == 7 && Counters.connection.available(0) > 0) {
					// The wait byte becomes calls to count down. A byte of 2 gives 2 * 60 + 180 =
					// 300, which is shown as 5 seconds.
					ObjectDefinition.flagState = Counters.connection.readByte((byte) 43) * 60 + 180;
					GameWorld.loadCounter = 8;
				}
				// true ends the step here, so stages 8 to 10 and the timeout count run only on
				// calls with false.
				if (arg0) {
					return;
				}
				if (GameWorld.loadCounter == 8) {
					ObjectDef.ticks = 0;
					PendingQueue.showMessage(Connection.statusLabel, RegionIds.messageText,
							LoginPanel.join(
									new Text[] { InputTracker.formatNumber(22978, ObjectDefinition.flagState / 60), LocaleText.secondsText },
									(byte) 46),
							true);
					// Each call shows the remaining whole seconds and takes one off. At 0, the
					// handshake starts over from stage 0.
					if (--ObjectDefinition.flagState <= 0) {
						GameWorld.loadCounter = 0;
					}
					return;
				}
				// The 8 bytes are count, muted, the player index as a high byte then a low byte,
				// rights, 1 byte into inStream, and a 2-byte payload length.
				if (GameWorld.loadCounter == 9 && Counters.connection.available(0) >= 8) {
					Cache.count = Counters.connection.readByte((byte) 83);
					ChatState.muted = Counters.connection.readByte((byte) 66) == 1;
					PendingQueue.loginPlayerIndex = Counters.connection.readByte((byte) 86);
					PendingQueue.loginPlayerIndex <<= 8;
					PendingQueue.loginPlayerIndex += Counters.connection.readByte((byte) 45);
					PendingQueue.localPlayerIndex = PendingQueue.loginPlayerIndex;
					ClientSettings.rights = Counters.connection.readByte((byte) 52);
					Counters.connection.read(0, TerrainRenderer.inStream.data, 1, 5000);
					TerrainRenderer.inStream.offset = 0;
					SceneLoader.frameCounter = TerrainRenderer.inStream.readSignedShort((byte) -91);
					Counters.connection.read(0, TerrainRenderer.inStream.data, 2, 5000);
					TerrainRenderer.inStream.offset = 0;
					RegionIds.length = TerrainRenderer.inStream.readUnsignedShort((byte) -29);
					PacketState.packetSize = RegionIds.length;
					GameWorld.loadCounter = 10;
				}
				if (GameWorld.loadCounter == 10) {
					// This waits until the whole payload of RegionIds.length bytes is available,
					// then reads it in one call and initializes the player list and frame.
					if (Counters.connection.available(0) >= RegionIds.length) {
						TerrainRenderer.inStream.offset = 0;
						Counters.connection.read(0, TerrainRenderer.inStream.data, RegionIds.length, 5000);
						PlayerList.initialize(0);
						Cursor.index = -1;
						GameFrame.initialize((byte) -5, false);
						SceneLoader.frameCounter = -1;
					}
					return;
				}
				// Reached only in stages that did not return, and only with arg0 false. After 2000
				// such calls, the first timeout switches between the home world and the default
				// world and restarts. A second timeout shows error -3.
				ObjectDef.ticks++;
				if (ObjectDef.ticks > 2000) {
					if (Minimap.retries < 1) {
						Minimap.retries++;
						GameWorld.loadCounter = 0;
						if (GameConfig.homeWorld == Navigation.currentWorld) {
							Navigation.currentWorld = WorldTable.defaultWorld;
							return;
						}
						Navigation.currentWorld = GameConfig.homeWorld;
						return;
					}
					Navigation.showLoginError(-3, 82);
				}
			} catch (IOException e) {
				// The first I/O failure moves to the home world, or to the default world if
				// already on the home world, and restarts from stage 0. A later failure shows
				// error -2.
				if (Minimap.retries < 1) {
					if (GameConfig.homeWorld != Navigation.currentWorld) {
						Navigation.currentWorld = GameConfig.homeWorld;
						if (debug) {
							Navigation.currentWorld = WorldTable.defaultWorld;
						}
					} else {
						Navigation.currentWorld = WorldTable.defaultWorld;
					}
					Minimap.retries++;
					GameWorld.loadCounter = 0;
				} else {
					Navigation.showLoginError(-2, -127);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.G(").append(arg0).append(')').toString());
		}
	}
	
	/**
	 * Reads a smart length, capped at limit, then Huffman-decodes that many bytes. A 300 with
	 * limit 80 yields 80 bytes. Any exception returns ModelList.emptyText, and arg2 other than 115
	 * returns null.
	 */
	static final Text decodeModel(PacketBuffer stream, int limit, byte arg2) {
		try {
			actionCount++;
			try {
				if (arg2 != 115)
					return null;
				Text text = new Text();
				// count comes from a smart-encoded value in the stream and is then capped at
				// limit.
				text.count = stream.readSmart(-129);
				if (limit < text.count) {
					text.count = limit;
				}
				text.bytes = new byte[text.count];
				// The offset moves by the number of compressed bytes the decoder reports using,
				// not by count, so the next read starts right after the encoded text.
				stream.offset += PacketProcessor.huffman.decode(text.bytes, (byte) 108, 0, text.count, stream.data, stream.offset);
				return text;
			} catch (Exception e) {
				return ModelList.emptyText;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bc.E(").append(stream != null ? "{...}" : "null")
					.append(',').append(limit).append(',').append(arg2).append(')').toString());
		}
	}
	
	/**
	 * Defaults: unit scale of 128 on each axis, -1 (absent) for every model id that the load and
	 * ready methods test, a view distance of 2000, and the default actions in inventory slot 4 and
	 * ground slot 2. value 1, chatHeadModelIdPrimary -1 and noteTemplateId -1 come from the field
	 * initializers.
	 */
	public ItemDefinition() {
		yOffset = 0;
		rotation = 0;
		viewDistance = 2000;
		// Slot 4 here and slot 2 of groundActions start with default actions that opcodes 39 and 32
		// replace.
		inventoryActions = new Text[] { null, null, null, null, Scratch.defaultActionText };
		scaleY = 128;
		stackable = false;
		chatHeadModelId = -1;
		contrast = 0;
		secondaryAltId = -1;
		// Ground slot 2 starts with PlayerAppearance.takeLabel. Opcode 32 overwrites it or, with
		// the mask text, clears it.
		groundActions = new Text[] { null, null, PlayerAppearance.takeLabel, null, null };
		members = false;
		scaleX = 128;
		headModelIdSecondary = -1;
		secondaryModelId = -1;
		modelIdPrimary = -1;
		animationFlags = 0;
		scaleZ = 128;
		headIdSecondary = -1;
		noteLinkedId = -1;
		turnSpeed = 0;
		offsetX = 0;
		elevation = 0;
		standAnimationId = -1;
		priority = 0;
		walkAnimationId = -1;
		// name starts as Cache.emptyModel until opcode 2 or copyFrom sets it.
		name = Cache.emptyModel;
		translateY = 0;
	}

	static int optionCount;

	static CacheArchive musicArchive;
}
