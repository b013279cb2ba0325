/**
 * Builds the client's map scene from cached region files, adds right-click menu entries for an
 * NPC, sets a flag when the local player stands inside fixed world-coordinate boxes, and turns the
 * first sprite header entry into a palette bitmap. loadMapRegions fills the static regionData
 * array and the four shared collisionMaps, then hands them to the terrain and object loaders. A
 * call can stop early while files are still missing, and later calls resume from what is already
 * loaded. clearCaches nulls this shared state, so the map cannot be loaded again until regionData
 * and collisionMaps are reassigned.
 */
final class SceneLoader2 {
	static volatile boolean initialized = true;
	/**
	 * Incremented once on each call to loadMapRegions, including calls that return early while
	 * files are still missing.
	 */
	static int passCount;

	/**
	 * Adds the menu entries for one NPC at the given tile. Which branch runs depends on
	 * ModeSelector.mode, then Overlay.mode, then bit 2 of UiConfig.flags. If none of them applies,
	 * nothing is added.
	 */
	static final void addNpcOptions(int tileX, GameObjectDef npcDef, int mode, int npcIndex, int tileY) {
		try {
			frameCount++;
			// Once the menu holds 400 options, no further entries are added for this NPC.
			if (GameConfig.menuOptionCount >= 400)
				return;
			// An NPC with childIds is replaced by the result of getChild. If that result is null,
			// or the definition is not clickable, the method adds no entries.
			if (npcDef.childIds != null)
				npcDef = npcDef.getChild((byte) -90);
			if (npcDef == null)
				return;
			if (!npcDef.clickable)
				return;
			if (mode >= -124)
				checkRegionBounds(-108);
			Text label = npcDef.name;
			// A nonzero combat level is appended to the name, coloured from the NPC's level
			// compared with the local player's. A level of 0 leaves the bare name.
			if (npcDef.combatLevel != 0) {
				Text[] parts = { label, PlayerAppearance.colorFor(npcDef.combatLevel, (byte) 92, GameState.localPlayer.combatLevel),
						ModelList.suffixText, UiConfig.levelOpenText, ModelLoader.toText(22978, npcDef.combatLevel),
						UiConfig.levelCloseText };
				label = ModelCombiner.concat(parts, (byte) 64);
			}
			// In this mode the NPC gets exactly one entry, in slot 45, and none of its own actions
			// are listed.
			if (ModeSelector.mode == 1) {
				Counters.menuCount++;
				Dispatcher.addOption(tileX, -89,
						ModelCombiner.concat(new Text[] { LabelSet.prefixText, TextureSet.separator, label }, (byte) 22),
						Session.actionText, npcIndex, 45, tileY);
				return;
			}
			if (Overlay.mode != 1) {
				Text[] actions = npcDef.actions;
				// When SpriteSequence.loaded is set, the action list is replaced by what
				// combineSprites returns, and both loops below read that returned array.
				if (SpriteSequence.loaded)
					actions = ObjectDefinition.combineSprites(actions, (byte) -119);
				Dispatcher.optionsBuilt++;
				if (actions != null) {
					// The loop reads indexes 4 down to 0, so a non-null actions array must have at
					// least five entries.
					for (int index = 4; 0 <= index; index--) {
						// This first pass adds every action except the one matching
						// GameState.specialOption, compared ignoring case. The second pass adds
						// only that action, so it is always added after the others.
						if (actions[index] != null && !actions[index].equalsIgnoreCase(GameState.specialOption, 1)) {
							CacheArchive.normalOptionCount++;
							int slot = 0;
							// The slots are 0→16, 1→4, 2→24, 3→29
							// and 4→37.
							if (index == 0)
								slot = 16;
							if (index == 1)
								slot = 4;
							if (index == 2)
								slot = 24;
							if (index == 3)
								slot = 29;
							if (index == 4)
								slot = 37;
							Dispatcher.addOption(tileX, -114,
									ModelCombiner.concat(new Text[] { YellowTagHolder.colorTag, label },
											(byte) 79),
									actions[index], npcIndex, slot, tileY);
						}
					}
				}
				if (actions != null) {
					for (int index = 4; index >= 0; index--) {
						if (actions[index] != null && actions[index].equalsIgnoreCase(GameState.specialOption, 1)) {
							RenderStats.specialOptionCount++;
							// The offset becomes 2000 when the local player's combat level is
							// below the NPC's. For example, local level 20 against NPC level 30
							// puts a special action at index 2 into slot 2024 instead of 24.
							int offset = 0;
							int slot = 0;
							// Special options add 2000 to their slot while the local player's
							// level is below npcDef.rotation.
							if (GameState.localPlayer.combatLevel < npcDef.combatLevel)
								offset = 2000;
							if (index == 0)
								slot = 16 + offset;
							if (index == 1)
								slot = offset + 4;
							if (index == 2)
								slot = offset + 24;
							if (index == 3)
								slot = offset + 29;
							if (index == 4)
								slot = 37 + offset;
							Dispatcher.addOption(tileX, 107,
									ModelCombiner.concat(new Text[] { YellowTagHolder.colorTag, label },
											(byte) 115),
									actions[index], npcIndex, slot, tileY);
						}
					}
				}
				// This slot-1005 entry is added in every case of this branch, even when the NPC
				// has no actions array.
				Dispatcher.addOption(tileX, -120,
						ModelCombiner.concat(new Text[] { YellowTagHolder.colorTag, label }, (byte) 76),
						StringTable.activeText, npcIndex, 1005, tileY);
				return;
			}
			// Bit 2 of UiConfig.flags must be set for the slot-20 entry to be added. Otherwise the
			// method ends without adding anything.
			if ((2 & UiConfig.flags) == 2) {
				Minimap.selectedCount++;
				Dispatcher.addOption(tileX, 87,
						ModelCombiner.concat(new Text[] { ObjectDefinition.selectedPrefix, TextureSet.separator, label },
								(byte) 105),
						GameConfig.selectedOption, npcIndex, 20, tileY);
				return;
			}
		} catch (RuntimeException exception) {
			// The wrapped error records every argument, but shows npcDef only as "{...}" or
			// "null".
			throw ErrorWrapper.wrap(exception,
					"sc.D(" + tileX + ',' + (npcDef != null ? "{...}" : "null") + ',' + mode + ',' + npcIndex + ',' + tileY
							+ ')');
		}
	}

	/**
	 * Returns null unless index is below -40. Otherwise it builds a bitmap whose size and offsets
	 * come from entry 0 of the shared header arrays.
	 */
	static final Bitmap buildSprite(int index) {
		try {
			if (index >= -40)
				return null;
			Bitmap bitmap = new Bitmap();
			bitmap.maxWidth = Compression.fullWidth;
			prepareCount++;
			bitmap.maxHeight = ActionTable.fullHeight;
			bitmap.offsetX = SpriteHeader.offsetsX[0];
			bitmap.offsetY = BlockRequester.offsetsY[0];
			bitmap.height = HeightTable.heights[0];
			bitmap.width = SizeTable.widths[0];
			byte[] data = Utils.pooledBuffers[0];
			// The first pooled buffer must hold at least width × height bytes, and each byte
			// chooses one colour from PaletteStore.palette.
			int size = bitmap.width * bitmap.height;
			bitmap.pixels = new int[size];
			for (int i = 0; size > i; i++)
				bitmap.pixels[i] = PaletteStore.palette[MixingRandom.bitAnd(255, data[i])];
			// The pixels have already been copied into a new int array, so clearing the shared
			// sprite data here does not change the returned bitmap.
			TaskUtil.clearSpriteData(7);
			return bitmap;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "sc.E(" + index + ')');
		}
	}

	/**
	 * One collision map per plane, indexed 0 to 3. The static block at the end of the class
	 * creates each one at 104 by 104.
	 */
	static CollisionMap[] collisionMaps;
	static ArchiveStore cacheHandle;
	static IndexedSprite fileStore;
	/**
	 * Indexed in parallel with TerrainFiles.fileIds and RegionIds.coords. An entry stays null
	 * until its terrain file has been fetched.
	 */
	static byte[][] regionData;
	static Text currentLabel;
	static int loadState;
	static int regionIndex;
	static int sceneFlag;
	static int npcCount;
	private static Text existingUserText;
	static int mapStage = 0;
	static int[] palette = { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };
	static int prepareCount;
	static Text backbaseText;
	static Text billingText;
	static Text moderatorText;
	static boolean busy;
	static int frameCount;
	static Text messageText;
	static int renderCount;
	static int menuX;

	static {
		npcCount = 0;
		backbaseText = TextFactory.create(true, "backbase2");
		regionIndex = 0;
		loadState = 0;
		moderatorText = TextFactory.create(true, "Moderator)2Option: Spieler f-Ur 48 Stunden stumm schalten: <ON>");
		billingText = TextFactory.create(true, "Bitte starten Sie eine Mitgliedschaft");
		// The array is created here, before the later static block fills it, because static
		// initializers run in textual order.
		collisionMaps = new CollisionMap[4];
		existingUserText = TextFactory.create(true, "Existing user");
		busy = false;
		messageText = TextFactory.create(true, "Mitteilung");
		// Starts as the same Text object as existingUserText. clearCaches nulls both references.
		currentLabel = existingUserText;
	}

	/**
	 * Does any work only when code is 2000. It sets Sprite.regionFlag to 1 when the player's world
	 * tile lies inside either of two boxes, then back to 0 when the tile is inside a third box.
	 */
	static final void checkRegionBounds(int code) {
		try {
			if (code != 2000)
				return;
			Sprite.regionFlag = 0;
			renderCount++;
			// The shift by 7 turns fine coordinates into tiles.
			int worldX = (GameState.localPlayer.x >> 7) + BodyPart.baseX;
			int worldY = CacheArchive.baseY + (GameState.localPlayer.y >> 7);
			if (worldX >= 3053 && worldX <= 3156 && worldY >= 3056 && worldY <= 3136)
				Sprite.regionFlag = 1;
			if (worldX >= 3072 && worldX <= 3118 && worldY >= 9492 && worldY <= 9535)
				Sprite.regionFlag = 1;
			// Example: tile (3150, 3060) is inside the first box, so the flag is set to 1. It is
			// also inside this box, so the flag ends at 0.
			if (Sprite.regionFlag == 1 && worldX >= 3139 && worldX <= 3199 && worldY >= 3008 && worldY <= 3062)
				Sprite.regionFlag = 0;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "sc.A(" + code + ')');
		}
	}

	/**
	 * Loads and builds the scene in stages. If any file is missing, loadStatus becomes 1. If any
	 * object data is not yet ready, it becomes 2. In both cases the method returns, so the caller
	 * must call again.
	 */
	static final void loadMapRegions(int code) {
		boolean clientFlag = client.controlFlag;
		try {
			Session.flushOutput(false, 0);
			Progress.missingCount = 0;
			passCount++;
			boolean allLoaded = true;
			// Only null entries are fetched,
			// so data already loaded on an earlier call is kept and a repeated call resumes where
			// it stopped.
			for (int regionNo = 0; regionData.length > regionNo; regionNo++) {
				// Entries whose file id is -1 are never requested. Each fetch that returns null
				// counts toward Progress.missingCount.
				if (TerrainFiles.fileIds[regionNo] != -1 && regionData[regionNo] == null) {
					regionData[regionNo] = ErrorWrapper.loader.getFileBytes(0, 5, TerrainFiles.fileIds[regionNo]);
					if (regionData[regionNo] == null) {
						Progress.missingCount++;
						allLoaded = false;
					}
				}
				if (LandscapeFiles.fileIds[regionNo] != -1 && ArchiveTable.objectData[regionNo] == null) {
					ArchiveTable.objectData[regionNo] = ErrorWrapper.loader.readFile(0, true,
							RegionData.keys[regionNo], LandscapeFiles.fileIds[regionNo]);
					if (ArchiveTable.objectData[regionNo] == null) {
						allLoaded = false;
						Progress.missingCount++;
					}
				}
			}
			if (!allLoaded) {
				MixingRandom.loadStatus = 1;
				return;
			}
			boolean allReady = true;
			TerrainRenderer.progress = 0;
			for (int regionNo = 0; regionData.length > regionNo; regionNo++) {
				byte[] data = ArchiveTable.objectData[regionNo];
				if (data != null) {
					// The high byte of coords is the region's X and the low byte its Y, each in
					// units of 64 tiles. For example, region X 50 gives 3200 minus baseX.
					int offsetY = (RegionIds.coords[regionNo] & 0xff) * 64 - CacheArchive.baseY;
					int offsetX = 64 * (RegionIds.coords[regionNo] >> 8) - BodyPart.baseX;
					if (PlayerAppearance.dynamicRegion) {
						offsetY = 10;
						offsetX = 10;
					}
					// allReady stays true only if every region that has object data passes the
					// check. In a dynamic region the offsets are fixed at 10.
					allReady &= ImageChecker.check(data, code ^ 0x667, offsetY, offsetX);
				}
			}
			if (!allReady) {
				MixingRandom.loadStatus = 2;
				return;
			}
			// A nonzero status here means an earlier call had to wait, so the loading message is
			// shown before the rebuild.
			if (MixingRandom.loadStatus != 0)
				Sprite.showMessage(true, Assets.gameArea, 105, LocaleText.message);
			Session.resetSession(code ^ 0x741);
			SceneLoader.scene.clearScene();
			System.gc();
			for (int plane = 0; plane < 4; plane++)
				collisionMaps[plane].resetFlags(-97);
			for (int plane = 0; plane < 4; plane++) {
				for (int tileX = 0; tileX < 104; tileX++) {
					for (int tileY = 0; tileY < 104; tileY++)
						TextureCache.tileSettings[plane][tileX][tileY] = 0;
				}
			}
			TaskQueue.reset(88);
			int length = regionData.length;
			ResourceLoader.prepare(10721);
			Session.flushOutput(true, 0);
			// For a static map, every region's terrain is decoded first, then border tiles are
			// filled, then objects are loaded. Objects come after terrain so that they are placed
			// onto the finished collision maps.
			if (!PlayerAppearance.dynamicRegion) {
				for (int i = 0; i < length; i++) {
					int offsetX = (RegionIds.coords[i] >> 8) * 64 - BodyPart.baseX;
					byte[] data = regionData[i];
					int offsetY = 64 * (RegionIds.coords[i] & 0xff) - CacheArchive.baseY;
					if (data != null)
						Blitter.decodeTerrain(offsetX, Buffers.centerChunkX * 8 - 48, offsetY,
								(Camera.centerChunkY - 6) * 8, 111, data, collisionMaps);
				}
				for (int i = 0; i < length; i++) {
					int offsetX = (RegionIds.coords[i] >> 8) * 64 - BodyPart.baseX;
					int offsetY = 64 * (RegionIds.coords[i] & 0xff) - CacheArchive.baseY;
					// Border tiles are filled only for regions with no terrain data, and only
					// while centerChunkY is below 800.
					if (regionData[i] == null && Camera.centerChunkY < 800)
						PathFinder.fillTileBorders(offsetY, 103, 64, 64, offsetX);
				}
				Session.flushOutput(true, 0);
				for (int i = 0; i < length; i++) {
					byte[] data = ArchiveTable.objectData[i];
					if (data != null) {
						int offsetX = (RegionIds.coords[i] >> 8) * 64 - BodyPart.baseX;
						int offsetY = 64 * (RegionIds.coords[i] & 0xff) - CacheArchive.baseY;
						ChatState.loadObjects(offsetY, offsetX, data, collisionMaps, (byte) -83, SceneLoader.scene);
					}
				}
			}
			// A dynamic map is built from 13 × 13 chunks of 8 tiles on each plane. Every chunk
			// copies an 8 × 8 block from a loaded source region, with rotation and flip applied.
			if (PlayerAppearance.dynamicRegion) {
				for (int plane = 0; plane < 4; plane++) {
					for (int chunkX = 0; chunkX < 13; chunkX++) {
						for (int chunkY = 0; chunkY < 13; chunkY++) {
							int chunk = RegionData.chunks[plane][chunkX][chunkY];
							boolean found = false;
							if (chunk != -1) {
								// Unpack rotation, flip and the source chunk coordinates
								int rotation = chunk >> 24 & 3;
								int flip = (chunk & 6) >> 1;
								int sourceX = (0xffe6f8 & chunk) >> 14;
								int sourceY = 0x7ff & chunk >> 3;
								// Example: sourceX 402 and sourceY 424 give region (50 << 8) + 53.
								// The copy starts 16 tiles into that region in X (402 & 7 = 2,
								// times 8) and 0 tiles in Y.
								int regionId = sourceY / 8 + (sourceX / 8 << 8);
								for (int regionNo = 0; regionNo < RegionIds.coords.length; regionNo++) {
									if (regionId == RegionIds.coords[regionNo] && regionData[regionNo] != null) {
										IntLookup.copyTerrain(8 * chunkX, rotation, true, chunkY * 8, (sourceY & 7) * 8,
												(7 & sourceX) * 8, plane, flip, regionData[regionNo], collisionMaps);
										found = true;
										// When client.controlFlag is set, the loop keeps going and
										// copies from every matching region. When it is clear,
										// only the first match is used.
										if (!clientFlag)
											break;
									}
								}
							}
							// A chunk with no entry, or whose source region has no terrain, is
							// cleared instead of copied.
							if (!found)
								Minimap.clearArea(31, plane, 8 * chunkY, chunkX * 8);
						}
					}
				}
				for (int chunkX = 0; chunkX < 13; chunkX++) {
					for (int chunkY = 0; chunkY < 13; chunkY++) {
						// Only plane 0 is checked. With code -1829, code + 1932 passes 103, the
						// same value the static path uses.
						if (RegionData.chunks[0][chunkX][chunkY] == -1)
							PathFinder.fillTileBorders(8 * chunkY, code + 1932, 8, 8, chunkX * 8);
					}
				}
				Session.flushOutput(true, 0);
				for (int plane = 0; plane < 4; plane++) {
					for (int chunkX = 0; chunkX < 13; chunkX++) {
						for (int chunkY = 0; chunkY < 13; chunkY++) {
							int chunk = RegionData.chunks[plane][chunkX][chunkY];
							if (chunk != -1) {
								int rotation = 3 & chunk >> 24;
								int flip = (7 & chunk) >> 1;
								int sourceY = 0x7ff & chunk >> 3;
								int sourceX = (0xffd52a & chunk) >> 14;
								int regionId = (sourceX / 8 << 8) + sourceY / 8;
								for (int regionNo = 0; regionNo < RegionIds.coords.length; regionNo++) {
									if (regionId == RegionIds.coords[regionNo]
											&& ArchiveTable.objectData[regionNo] != null) {
										ChunkObjectLoader.load(ArchiveTable.objectData[regionNo], plane, rotation,
												8 * (7 & sourceX), flip, collisionMaps, SceneLoader.scene, chunkY * 8,
												(7 & sourceY) * 8, 8 * chunkX, -1);
										if (!clientFlag)
											break;
									}
								}
							}
						}
					}
				}
			}
			Session.flushOutput(true, code + 1829);
			// The rest of the build, including terrain, scene level, tile refresh and file
			// requests, runs only when code is -1829.
			if (code != -1829)
				return;
			Session.resetSession(-125);
			TerrainRenderer.buildTerrain((byte) 113, collisionMaps, SceneLoader.scene);
			Session.flushOutput(true, 0);
			int limit = UiConfig.currentPlane;
			if (SceneOptions.lowestPlane < limit)
				limit = SceneOptions.lowestPlane;
			if (limit < SceneOptions.lowestPlane - 1) {
				int earth = SceneOptions.lowestPlane - 1;
			}
			// With PendingQueue.enabled clear, the scene level is 0, unless client.controlFlag is
			// set, in which case it becomes the current plane.
			if (!PendingQueue.enabled) {
				SceneLoader.scene.setLevel(0);
				if (clientFlag)
					SceneLoader.scene.setLevel(UiConfig.currentPlane);
			} else
				SceneLoader.scene.setLevel(UiConfig.currentPlane);
			for (int tileX = 0; tileX < 104; tileX++) {
				for (int tileY = 0; tileY < 104; tileY++)
					SceneUpdates.refreshTile(-105, tileY, tileX);
			}
			ObjectDefinition.refresh(code + 1856);
			ModelLoader.modelCache.clear((byte) 119);
			if (PlayerList.activeEntry != null) {
				Sprite.refreshCount++;
				Utils.outStream.writeOpcode(-125, 98);
				Utils.outStream.writeIntBigEndian(1057001181, (byte) 7);
			}
			if (!PlayerAppearance.dynamicRegion) {
				final int minX = (Buffers.centerChunkX - 6) / 8;
				final int maxX = (6 + Buffers.centerChunkX) / 8;
				final int minY = (Camera.centerChunkY - 6) / 8;
				final int maxY = (Camera.centerChunkY + 6) / 8;
				// This loop requests only the ring of squares just outside the current window. For
				// example, centerChunkX 400 gives minX 49 and maxX 50, so columns 48 and 51 are
				// requested.
				for (int checkX = minX - 1; checkX <= 1 + maxX; checkX++) {
					for (int checkY = minY - 1; checkY <= 1 + maxY; checkY++) {
						if (checkX < minX || maxX < checkX || checkY < minY || maxY < checkY) {
							// With code -1829, code ^ 0xffffa119 equals 22978, the same argument
							// passed to toText elsewhere.
							ErrorWrapper.loader.requestByName(ModelCombiner.concat(
									new Text[] { Session.regionPrefix, ModelLoader.toText(code ^ 0xffffa119, checkX),
											FileStore.joinText, ModelLoader.toText(code ^ 0xffffa119, checkY) },
									(byte) 28), (byte) -94);
							ErrorWrapper.loader.requestByName(ModelCombiner.concat(new Text[] { MixingRandom.mapPrefix,
									ModelLoader.toText(22978, checkX), FileStore.joinText,
									ModelLoader.toText(22978, checkY) }, (byte) 28), (byte) -4);
						}
					}
				}
			}
			// Overlay state 30 is used only when no chat interface is open (id -1) and
			// client.controlFlag is clear. Otherwise the state is 35.
			if (GameState.chatInterfaceId == -1) {
				Overlay.setState(30, -9411);
				if (clientFlag)
					Overlay.setState(35, -9411);
			} else
				Overlay.setState(35, -9411);
			CacheArchive.clearBuffers((byte) -55);
			Utils.outStream.writeOpcode(code + 1902, 99);
			CacheArchive.clearAll(true);
			return;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "sc.C(" + code + ')');
		}
	}

	/**
	 * Drops the static references held by this class. regionData and collisionMaps are also
	 * nulled, so loadMapRegions cannot run until they are reassigned.
	 */
	public static void clearCaches(boolean bool) {
		try {
			// After this call regionData and collisionMaps are null, so loadMapRegions fails until
			// they are set again.
			messageText = null;
			moderatorText = null;
			if (bool)
				backbaseText = null;
			cacheHandle = null;
			existingUserText = null;
			regionData = null;
			fileStore = null;
			billingText = null;
			backbaseText = null;
			palette = null;
			currentLabel = null;
			collisionMaps = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sc.B(" + bool + ')');
		}
	}

	static int dragTicks;

	static int iconCount;

	static boolean stateChanged;

	static {
		// The four planes' collision maps live as long as the client; loadMapRegions resets them.
		for (int plane = 0; plane < 4; plane++)
			collisionMaps[plane] = new CollisionMap(104, 104);
	}
}
