/*
 * Reads server packets from the shared connection into TerrainRenderer.inStream and applies each
 * opcode to shared client state. It also draws one tile's wall, object and ground-decoration marks
 * into the minimap image, queues timed object spawns in the ErrorWrapper.pool list, rotates
 * chunk-local coordinates and caches definitions loaded from the config archive. processPacket
 * keeps its progress in SceneLoader.frameCounter and PacketState.packetSize across calls, so a
 * packet whose bytes have not all arrived is resumed on a later call instead of being read again.
 * Every opcode handler sets frameCounter back to -1 when it finishes, and that is what makes the
 * next call read a fresh opcode. Each method counts its calls in a static counter and rethrows
 * runtime failures through ErrorWrapper.wrap with its arguments written into the message.
 */
import java.io.IOException;

final class SceneRenderer {

	/**
	 * Built once at class load. resetStatics(3) later sets it to null, but removePrommpt at the
	 * end of the class keeps the object it copied during static initialisation.
	 */
	static Text removePrompt = TextFactory.create(true, "Wen m-Ochten Sie von der Liste entfernen?");
	/**
	 * Incremented on every addPendingSpawn call; nothing in this class reads it.
	 */
	static int drawTileCount;
	/**
	 * Incremented on every drawMinimapObjects call.
	 */
	static int drawObjectCount;
	static int loadCount;
	static int pendingCount = 0;
	/**
	 * Incremented on every processPacket call, including calls that find no connection or no data.
	 */
	static int packetCount;
	/**
	 * Nothing in this class assigns it a value; resetStatics(3) only ever sets it to null.
	 */
	static PacketWriter activeLoader;
	/**
	 * Private. It is set to null both by resetStatics(3) and by any addPendingSpawn call whose
	 * guard is not 1387.
	 */
	private static Text promptBackup = TextFactory.create(true, "Press (Wrecover a locked account(W on front page)3");
	/**
	 * Written only by opcode 86 in processPacket, when the look target is applied at once, and it
	 * is always clamped there to the range 128..383.
	 */
	static int lookPitch;
	static int cameraPitch;
	/**
	 * Incremented on every rotateChunkX call, including the call that getSequence makes and whose
	 * result it discards.
	 */
	static int rotateCount;
	static int sceneIndex = 0;
	/**
	 * Holds twelve slots, all created empty. resetStatics(3) drops the whole array, so any read
	 * after that call sees null instead of an array.
	 */
	static SoundSlot[] slotTable = new SoundSlot[12];
	/**
	 * Set alone by opcode 123, and together with the public and trade modes by opcode 36.
	 */
	static int privateChatMode = 0;
	/**
	 * Takes promptBackup's reference during static initialisation. Nulling promptBackup later does
	 * not clear this field; only resetStatics(3) nulls it.
	 */
	static Text promptCopy = promptBackup;
	static int planeLevel;

	/**
	 * Finds the SpawnEntry in ErrorWrapper.pool keyed by plane, tileX, tileY and layer, or creates
	 * one, then overwrites its object id, rotation, shape, delay and duration. A second call for
	 * the same tile and layer therefore replaces the earlier request instead of adding another
	 * entry. The list is searched linearly from first to the end on each call.
	 */
	static final void addPendingSpawn(int tileX, int shape, int layer, int tileY, int objectId, int plane, int rotation, int guard, int duration, int delay) {
		boolean debug = client.debugMode;
		try {
			drawTileCount++;
			// Only a guard of 1387 leaves promptBackup untouched; any other value clears it as a
			// side effect before the search starts.
			if (guard != 1387) {
				promptBackup = null;
			}
			SpawnEntry entry = ErrorWrapper.pool.first(32);
			SpawnEntry target = null;
			// checkBound switches the loop between two steps. At 1 it tests whether the cursor has
			// run off the end of the list. At 0 it compares the current entry's key.
			int checkBound = debug ? 0 : 1;
			while (true) {
				if (checkBound != 0) {
					if (entry != null) {
						checkBound = 0;
						continue;
					}
				} else {
					// All four key fields must match. On any mismatch the cursor advances with
					// next and the loop returns to the end-of-list test.
					if (plane != entry.level || entry.localX != tileX || entry.localY != tileY || entry.layer != layer) {
						entry = ErrorWrapper.pool.next(83);
						checkBound = 1;
						continue;
					}
					target = entry;
				}
				break;
			}
			// With no match, a new entry is keyed and reset through Blitter.resetSpawn, then
			// appended. With guard 1387, resetSpawn receives 1387 - 511 - 876 = 0.
			if (target == null) {
				target = new SpawnEntry();
				target.layer = layer;
				target.level = plane;
				target.localY = tileY;
				target.localX = tileX;
				Blitter.resetSpawn(guard - 511 - 876, target);
				ErrorWrapper.pool.append(target, 0);
			}
			// These writes run for found and new entries alike, which is what lets a repeated
			// spawn overwrite the one already pending.
			target.objectId = objectId;
			target.rotation = rotation;
			target.shape = shape;
			target.delay = delay;
			target.duration = duration;
		} catch (RuntimeException e) {
			// The message names the method as g.B followed by every argument in order, so a
			// failure report carries the whole call.
			throw ErrorWrapper.wrap(e,
					new StringBuffer ("g.B(").append(tileX).append(',').append(shape).append(',').append(layer)
							.append(',').append(tileY).append(',').append(objectId).append(',').append(plane).append(',').append(
									rotation).append(',').append(guard).append(',').append(duration).append(',').append(delay).append(
											')').toString());
		}
	}

	// Minimap pixels are 512 wide; every tile covers a 4x4 block.
	static final void drawMinimapObjects(int doorColor, int plane, int tileX, int tileY, int wallColor, int guard) {
		// Draws the wall first, then the interactive object, then the ground decoration, all read
		// from SceneLoader.scene at plane, tileX and tileY. A later layer's pixels or sprite can
		// cover an earlier one. A uid of 0 at any layer means nothing is there and that layer is
		// skipped.
		boolean debug = client.debugMode;
		try {
			drawObjectCount++;
			int wallUid = SceneLoader.scene.getWallUid(plane, tileX, tileY);
			// resetStatics acts only on 3, so this call with 102 returns at once and changes
			// nothing.
			if (guard != -30744) {
				resetStatics(102);
			}
			wallBlock: {
				if (wallUid != 0) {
					// The config packs rotation into bits 6 and 7 and the shape type into the low
					// 5 bits. For example, info 66 gives rotation (66 >> 6) & 3 = 1 and type 66 &
					// 0x1f = 2.
					int info = SceneLoader.scene.getConfig(plane, tileX, tileY, wallUid);
					int rotation = 3 & info >> 6;
					int type = info & 0x1f;
					int color = wallColor;
					// A positive uid selects doorColor. A negative uid keeps wallColor.
					if (wallUid > 0) {
						color = doorColor;
					}
					// 2048 is four pixel rows of 512, and 24624 is 48 * 512 + 48, so the map
					// starts 48 pixels in on both axes with tileY flipped so that higher tiles sit
					// higher up. For example, tileX 10 and tileY 103 give 0 + 40 + 24624 = 24664,
					// which is row 48, column 88.
					int idx = 2048 * (103 - tileY) + tileX * 4 + 24624;
					int[] pixels = MapView.minimapImage.pixels;
					// The mask keeps bits 14 to 28, so after the shift this yields the same 15-bit
					// id as decorUid >> 14 & 0x7fff below. With guard -30744, guard + 4470 equals
					// the -26274 passed for the other two layers.
					ObjectDef def = ObjectDefLoader.forId(guard + 4470, (0x1fffd2a9 & wallUid) >> 14);
					// An object with a map scene sprite is drawn as that sprite, centred on its
					// footprint, instead of as wall lines.
					if (def.mapSceneId != -1) {
						Sprite sprite = WorldLoader.mapSceneSprites[def.mapSceneId];
						if (sprite == null) {
							// If the sprite is not loaded, nothing is drawn for the wall, not even
							// the lines.
							break wallBlock;
						}
						// The x position is 4 * tileX + 48 plus half the spare width, and y
						// follows the same flip as idx. For example, tileX 10, tileY 103, a 1x1
						// object and a 4x4 sprite draw at (88, 48), which is the same pixel idx
						// points to.
						sprite.draw(4 * tileX + 48 + ((def.sizeX * 4 - sprite.width) / 2),
								(4 * def.sizeY - sprite.height) / 2 + ((104 - tileY - def.sizeY) * 4 + 48));
						if (!debug) {
							break wallBlock;
						}
					}
					// Types 0 and 2 draw one 4-pixel edge of the tile's block, chosen by rotation.
					// Rotation 0 is the left column, 1 the top row, 2 the right column and 3 the
					// bottom row; adding 512 moves one pixel down.
					straightWall: {
						if (type == 0 || type == 2) {
							if (rotation != 0) {
								if (rotation == 1) {
									pixels[idx] = color;
									pixels[1 + idx] = color;
									pixels[2 + idx] = color;
									pixels[3 + idx] = color;
									if (!debug) {
										break straightWall;
									}
								}
								if (rotation == 2) {
									pixels[idx + 3] = color;
									pixels[512 + (idx + 3)] = color;
									pixels[idx + 1027] = color;
									pixels[3 + idx + 1536] = color;
									if (!debug) {
										break straightWall;
									}
								}
								if (rotation != 3) {
									break straightWall;
								}
								pixels[idx + 1536] = color;
								pixels[1537 + idx] = color;
								pixels[idx + 1538] = color;
								pixels[idx + 1536 + 3] = color;
								if (!debug) {
									break straightWall;
								}
							}
							pixels[idx] = color;
							pixels[idx + 512] = color;
							pixels[idx + 1024] = color;
							pixels[1536 + idx] = color;
						}
					}
					// Type 3 sets a single corner pixel. Rotation 0 is top-left (idx), 1 top-right
					// (idx + 3), 2 bottom-right (idx + 1539) and 3 bottom-left (idx + 1536).
					cornerWall: {
						if (type == 3) {
							if (rotation != 0) {
								if (rotation != 1) {
									if (rotation == 2) {
										pixels[3 + (idx + 1536)] = color;
										if (!debug) {
											break cornerWall;
										}
									}
									if (rotation != 3) {
										break cornerWall;
									}
									pixels[idx + 1536] = color;
									if (!debug) {
										break cornerWall;
									}
								}
								pixels[idx + 3] = color;
								if (debug) {
									pixels[idx] = color;
								}
							} else {
								pixels[idx] = color;
							}
						}
					}
					// Type 2 also draws the edge one step clockwise from the one drawn above, so
					// the two edges form an L. Rotation 0 gives the left column plus the top row,
					// and rotation 1 gives the top row plus the right column.
					if (type == 2) {
						if (rotation != 3) {
							if (rotation != 0) {
								if (rotation != 1) {
									if (rotation != 2) {
										break wallBlock;
									}
									pixels[idx + 1536] = color;
									pixels[1 + idx + 1536] = color;
									pixels[1538 + idx] = color;
									pixels[idx + 1536 + 3] = color;
									if (!debug) {
										break wallBlock;
									}
								}
								pixels[3 + idx] = color;
								pixels[3 + idx + 512] = color;
								pixels[1024 + idx + 3] = color;
								pixels[1539 + idx] = color;
								if (!debug) {
									break wallBlock;
								}
							}
							pixels[idx] = color;
							pixels[1 + idx] = color;
							pixels[idx + 2] = color;
							pixels[3 + idx] = color;
							if (!debug) {
								break wallBlock;
							}
						}
						pixels[idx] = color;
						pixels[idx + 512] = color;
						pixels[idx + 1024] = color;
						pixels[1536 + idx] = color;
					}
				}
			}
			// The object layer follows the same uid and config layout as the wall, but without a
			// sprite it only draws lines for type 9.
			int objectUid = SceneLoader.scene.getObjectUid(plane, tileX, tileY);
			objectBlock: {
				if (objectUid != 0) {
					int info = SceneLoader.scene.getConfig(plane, tileX, tileY, objectUid);
					int type = info & 0x1f;
					ObjectDef def = ObjectDefLoader.forId(-26274, (0x1fffcd46 & objectUid) >> 14);
					int rotation = 3 & info >> 6;
					// Without a map scene id, every type other than 9 draws nothing for this
					// layer.
					if (def.mapSceneId == -1) {
						if (type != 9) {
							break objectBlock;
						}
						int diagonalColor = 15658734;
						// As with walls, a positive uid switches to the second colour.
						if (objectUid > 0) {
							diagonalColor = 15597568;
						}
						int idx = 24624 + (tileX * 4) + (103 - tileY) * 2048;
						int[] pixels = MapView.minimapImage.pixels;
						// Rotations 0 and 2 draw the diagonal from the bottom-left pixel (idx +
						// 1536) to the top-right (idx + 3). Rotations 1 and 3 draw from the
						// top-left (idx) to the bottom-right (idx + 1539), stepping 513 each time.
						if (rotation == 0 || rotation == 2) {
							pixels[idx + 1536] = diagonalColor;
							pixels[1025 + idx] = diagonalColor;
							pixels[2 + (512 + idx)] = diagonalColor;
							pixels[3 + idx] = diagonalColor;
							if (!debug) {
								break objectBlock;
							}
						}
						pixels[idx] = diagonalColor;
						pixels[1 + (idx + 512)] = diagonalColor;
						pixels[1024 + (idx + 2)] = diagonalColor;
						pixels[idx + 1536 + 3] = diagonalColor;
						if (!debug) {
							break objectBlock;
						}
					}
					// Reached for objects that have a map scene id. The sprite is centred with the
					// same footprint arithmetic as the wall sprite, and nothing is drawn if it is
					// not loaded.
					Sprite sprite = WorldLoader.mapSceneSprites[def.mapSceneId];
					if (sprite != null) {
						int diff = (def.sizeY * 4 - sprite.height) / 2;
						sprite.draw(tileX * 4 + (48 + (def.sizeX * 4 - sprite.width) / 2),
								4 * (104 - tileY - def.sizeY) + (48 + diff));
					}
				}
			}
			// The decoration layer only ever draws a sprite. It returns early when there is no
			// decoration, no map scene id or no loaded sprite.
			int decorUid = SceneLoader.scene.getGroundDecorationUid(plane, tileX, tileY);
			if (decorUid == 0) {
				return;
			}
			ObjectDef decorDef = ObjectDefLoader.forId(-26274, decorUid >> 14 & 0x7fff);
			if (decorDef.mapSceneId == -1) {
				return;
			}
			Sprite decorSprite = WorldLoader.mapSceneSprites[decorDef.mapSceneId];
			if (decorSprite == null) {
				return;
			}
			decorSprite.draw((decorDef.sizeX * 4 - decorSprite.width) / 2 + (48 + (tileX * 4)),
					(4 * decorDef.sizeY - decorSprite.height) / 2 + 4 * (104 - tileY - decorDef.sizeY) + 48);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer ("g.E(").append(doorColor).append(',').append(plane).append(',').append(tileX)
							.append(',').append(tileY).append(',').append(wallColor).append(',').append(guard).append(
									')').toString());
		}
	}

	/**
	 * Nulls five static references, but only when called with 3; every other argument returns
	 * without changing anything. removePrommpt is not among them and keeps its reference.
	 */
	public static void resetStatics(int i) {
		try {
			if (i != 3 ) {
				return;
			}
			promptCopy = null;
			activeLoader = null;
			slotTable = null;
			removePrompt = null;
			promptBackup = null;
		} catch (RuntimeException e ) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.C(").append(i).append(')').toString());
		}
	}

	/**
	 * Gives the x coordinate of an object inside an 8-tile chunk after the chunk is turned by
	 * mapRotation. sizeX and sizeY are first swapped when objectRotation is odd, so the footprint
	 * is measured in its rotated form. Any check of -49 or more returns the constant 55 before any
	 * rotation is applied.
	 */
	static final int rotateChunkX(int check, int y, int objectRotation, int mapRotation, int sizeX, int sizeY, int x ) {
		try {
			rotateCount++;
			int swap = sizeX;
			if ((1 & objectRotation ) == 1) {
				sizeX = sizeY;
				sizeY = swap;
			}
			if (check >= -49 ) {
				return 55;
			}
			// Only the low two bits count, so a mapRotation of 5 behaves like 1.
			mapRotation &= 3;
			if (mapRotation == 0 ) {
				return x;
			}
			if (mapRotation == 1 ) {
				return y;
			}
			if (mapRotation == 2 ) {
				// This equals 8 - sizeX - x, a mirror across the chunk that keeps the whole
				// footprint inside it. For example, x 2 with sizeX 2 gives 1 + 5 - 2 = 4.
				return 1 - (sizeX - 7 ) - x;
			}
			// This equals 8 - sizeY - y. For example, y 0 with sizeY 1 gives 7, the far edge of
			// the chunk.
			return 1 - (sizeY + y ) + 7;
		} catch (RuntimeException e ) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("g.F(").append(check).append(',').append(y).append(',').append(objectRotation)
					.append(',').append(mapRotation).append(',').append(sizeX).append(',').append(sizeY).append(',')
					.append(x).append(')').toString());
		}
	}

	/**
	 * Handles at most one packet per call. It returns false when there is no connection, no byte
	 * waiting, or a packet body that is not fully buffered yet, and after the logout opcode 148.
	 * It returns true once a packet has been consumed or an error has been reported. Callers can
	 * keep calling while it returns true to drain the buffered packets.
	 */
	static final boolean processPacket(byte guard) {
		boolean debug = client.debugMode;
		try {
			packetCount++;
			if (Counters.connection == null)
				return false;
			try {
				// The number of bytes that can be read now. Every following step subtracts what it
				// reads so that later checks compare against what is still waiting.
				int available = Counters.connection.available(0);
				if (available == 0 ) {
					return false;
				}
				// A frameCounter of -1 means no packet is in progress. One byte becomes the
				// opcode, and its size comes from LocaleText.packetSizes, which is indexed by that
				// opcode.
				if (SceneLoader.frameCounter == -1 ) {
					available--;
					Counters.connection.read(0, TerrainRenderer.inStream.data, 1, 5000);
					TerrainRenderer.inStream.offset = 0;
					SceneLoader.frameCounter = TerrainRenderer.inStream.readOpcode((byte) -91);
					PacketState.packetSize = LocaleText.packetSizes[SceneLoader.frameCounter];
				}
				// a size of -1 is sent as one byte, -2 as two bytes
				if (PacketState.packetSize == -1 ) {
					// Returning here keeps the opcode and the -1 size, so the next call skips the
					// opcode read and retries the length byte.
					if (available <= 0 ) {
						return false;
					}
					available--;
					Counters.connection.read(0, TerrainRenderer.inStream.data, 1, 5000);
					// The mask reads the byte as unsigned, so lengths of 0 to 255 are possible.
					PacketState.packetSize = 255 & TerrainRenderer.inStream.data[0 ];
					if (debug) {
						return false;
					}
				}
				if (PacketState.packetSize == -2 ) {
					// Both length bytes must be waiting; the size stays -2 until they are.
					if (available <= 1 ) {
						return false;
					}
					available -= 2;
					Counters.connection.read(0, TerrainRenderer.inStream.data, 2, 5000);
					TerrainRenderer.inStream.offset = 0;
					PacketState.packetSize = TerrainRenderer.inStream.readUShort((byte) -89);
					if (debug) {
						return false;
					}
				}
				// Opcode and size are both stored at this point, so a later call goes straight to
				// this check and reads the body once all of it has arrived.
				if (PacketState.packetSize > available ) {
					return false;
				}
				// The whole body lands at the start of inStream.data, and the offset is reset so
				// each handler reads from its first byte.
				TerrainRenderer.inStream.offset = 0;
				Counters.connection.read(0, TerrainRenderer.inStream.data, PacketState.packetSize, 5000);
				RegionState.idleCycles = 0;
				ConnectionTimer.timeoutTicks = 0; // the count that SceneLoader.tick drops the connection by
				// Shifts a three-deep history of opcodes, oldest in NpcList.selectedIndex. The T1
				// and T2 error reports at the end print all three.
				NpcList.selectedIndex = ChatState.previousOpcode;
				ChatState.previousOpcode = PacketHistory.lastOpcode;
				PacketHistory.lastOpcode = SceneLoader.frameCounter;
				// Opcode 129 has no body. It walks every config slot and, for each slot whose live
				// value differs from configCache, copies the value across and calls
				// Settings.apply, so only changed settings are reapplied.
				if (SceneLoader.frameCounter == 129 ) {
					int i = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (i >= ChatState.configCache.length) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkBound = 0;
							continue;
						}
						if (GameState.configValues[i ] != ChatState.configCache[i ]) {
							ChatState.configCache[i ] = GameState.configValues[i ];
							Settings.apply(i, 0);
							Camera.redrawTabs = true;
						}
						i++;
						checkBound = 1;
					}
				}
				if (SceneLoader.frameCounter == 87 ) {
					FriendServer.state = TerrainRenderer.inStream.readUByte(20471);
					Camera.redrawTabs = true;
					SceneLoader.frameCounter = -1;
					return true;
				}
				// The tab area is only flagged for redraw when the current tab is 12.
				if (SceneLoader.frameCounter == 123 ) {
					if (WindowPainter.currentTab == 12 ) {
						Camera.redrawTabs = true;
					}
					SceneRenderer.privateChatMode = TerrainRenderer.inStream.readUByte(20471);
					SceneLoader.frameCounter = -1;
					return true;
				}
				// The body is an 8-byte encoded name followed by a message that decodeMessage
				// reads from the stream. It is added to the chat log as type 6.
				if (SceneLoader.frameCounter == 26 ) {
					long username = TerrainRenderer.inStream.readLong(true);
					Text str = PacketProcessor.decodeMessage(true, TerrainRenderer.inStream).toText(false);
					ChatLog.addMessage(NameCodec.decodeName(username, -93).formatName(1), 6, -1, str);
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Points a component at a model of type 2. The component id comes first as a
				// little-endian int, then the model id.
				if (SceneLoader.frameCounter == 3 ) {
					int componentId = TerrainRenderer.inStream.readIntLE(19753);
					int modelId = TerrainRenderer.inStream.readUShort((byte) -24);
					UiConfig target = ErrorWrapper.getComponent(65535, componentId);
					target.modelType = 2;
					target.modelId = modelId;
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Sets every itemIds slot of the component to 0 and leaves itemAmounts as they
				// were.
				if (SceneLoader.frameCounter == 248 ) {
					UiConfig target = ErrorWrapper.getComponent(65535, TerrainRenderer.inStream.readInt2(28184));
					int slot = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (target.itemIds.length <= slot) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkBound = 0;
							continue;
						}
						target.itemIds[slot ] = -1;
						target.itemIds[slot ] = 0;
						slot++;
						checkBound = 1;
					}
				}
				if (SceneLoader.frameCounter == 82 ) {
					// The received count is multiplied by 30 before it is stored, so a value of 10
					// becomes 300.
					CacheFlag.updateTimer = TerrainRenderer.inStream.readUShortSwapped(255) * 30;
					Cache.updateTimer = CacheFlag.updateTimer; // the timer that the tick counts down and the HUD shows
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Both offsets are added to baseX and baseY rather than to the current position,
				// so repeating the packet does not make the component drift.
				if (SceneLoader.frameCounter == 16 ) {
					int componentId = TerrainRenderer.inStream.readIntLE(19753);
					int panY = TerrainRenderer.inStream.readSignedShortLE(true);
					int panX = TerrainRenderer.inStream.readShort(1564473008 );
					UiConfig target = ErrorWrapper.getComponent(65535, componentId);
					target.y = target.baseY + panY;
					SceneLoader.frameCounter = -1;
					target.x = target.baseX + panX;
					return true;
				}
				if (SceneLoader.frameCounter == 120 ) {
					int folderId = TerrainRenderer.inStream.readInt2(28184);
					// Stores how many files the given folder holds in NameCodec.archive.
					HintState.selectedEntry = NameCodec.archive.getFileCount(0, folderId);
					SceneLoader.frameCounter = -1;
					return true;
				}
				// A partial container update. Records repeat until the read offset reaches the
				// packet size. Each record holds a smart slot, a 2-byte item id and a 1-byte
				// amount, and an amount of 255 means a full int amount follows.
				if (SceneLoader.frameCounter == 214 ) {
					Camera.redrawTabs = true;
					UiConfig target = ErrorWrapper.getComponent(65535, TerrainRenderer.inStream.readInt((byte) 122));
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (TerrainRenderer.inStream.offset >= PacketState.packetSize) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkBound = 0;
							continue;
						}
						int slot = TerrainRenderer.inStream.readSmart(-129);
						int itemId = TerrainRenderer.inStream.readUShort((byte) -111);
						int amount = TerrainRenderer.inStream.readUByte(20471);
						if (amount == 255) {
							amount = TerrainRenderer.inStream.readInt((byte) 122);
						}
						// A slot outside the container is still read in full and then dropped,
						// which keeps the stream aligned for the next record.
						if (slot >= 0 && slot < target.itemIds.length) {
							target.itemIds[slot] = itemId;
							target.itemAmounts[slot] = amount;
							checkBound = 1;
							continue;
						}
						checkBound = 1;
					}
				}
				// Sets the chunk base, then runs a batch of sub-packets. Each loop pass reads an
				// opcode byte into frameCounter, and RegionPacketHandler.handle parses that
				// sub-packet's body from the same stream until the offset reaches the packet size.
				if (SceneLoader.frameCounter == 81 ) {
					RegionCursor.chunkY = TerrainRenderer.inStream.readUByte(20471);
					RegionState.chunkX = TerrainRenderer.inStream.readNegatedByte(-129);
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (TerrainRenderer.inStream.offset >= PacketState.packetSize) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkBound = 0;
							continue;
						}
						SceneLoader.frameCounter = TerrainRenderer.inStream.readUByte(20471);
						RegionPacketHandler.handle(-44 );
						checkBound = 1;
					}
				}
				// A private message. The body holds an 8-byte name, a 40-bit message id, a rights
				// byte and then the text.
				if (SceneLoader.frameCounter == 127 ) {
					long username = TerrainRenderer.inStream.readLong(true);
					long messageIdHigh = TerrainRenderer.inStream.readUShort((byte) -100);
					// The 2-byte high part is shifted above the 3-byte medium. For example, a high
					// part of 1 and a medium of 5 give 4294967301.
					long messageId = TerrainRenderer.inStream.readMedium(-93) + (messageIdHigh << 32);
					int rights = TerrainRenderer.inStream.readUByte(20471);
					boolean handled = false;
					int index = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound == 0) {
							// Scans all 100 recent ids; a repeated id marks the message as
							// handled, so it is not shown twice.
							if (TerrainHeight.recentMessageIds[index ] == messageId) {
								handled = true;
								if (!debug) {
									break;
								}
							}
							index++;
							checkBound = 1;
							continue;
						}
						if (index >= 100 ) {
							break;
						}
						checkBound = 0;
					}
					// Only senders with rights 0 or 1 are checked against the ignore list.
					if (rights <= 1 ) {
						int ignoreIndex = 0;
						int checkIgnore = debug ? 0 : 1;
						while (true) {
							if (checkIgnore != 0) {
								if (ignoreIndex >= IgnoreList.count ) {
									break;
								}
								checkIgnore = 0;
							} else {
								if (username == IgnoreData.names[ignoreIndex ]) {
									handled = true;
									if (!debug) {
										break;
									}
								}
								ignoreIndex++;
								checkIgnore = 1;
							}
						}
					}
					// When the message is dropped, its text is never read, which is harmless
					// because the whole body was already buffered and the offset is reset for the
					// next packet.
					if (!handled && ChatFilter.blockLevel == 0 ) {
						// The id goes into a ring of 100, so after index 99 the next id overwrites
						// index 0.
						TerrainHeight.recentMessageIds[LocaleText.messageIndex ] = messageId;
						LocaleText.messageIndex = (1 + LocaleText.messageIndex ) % 100;
						Text str = PacketProcessor.decodeMessage(true, TerrainRenderer.inStream).toText(false);
						// Rights 2 and 3 get the admin prefix and rights 1 the mod prefix, both as
						// type 7. All others are added plain as type 3.
						if (rights != 2 && rights != 3 ) {
							if (rights == 1 ) {
								ChatLog.addMessage(ModelCombiner.concat(new Text[ ] { ObjectDefinition.modCrownPrefix, NameCodec.decodeName(username, -120).formatName(1 )}, (byte) 56), 7, -1, str);
								if (!debug) {
									SceneLoader.frameCounter = -1;
									return true;
								}
							}
							ChatLog.addMessage(NameCodec.decodeName(username, -106).formatName(1), 3, -1, str);
							if (debug) {
								ChatLog.addMessage(ModelCombiner.concat(new Text[ ] { SpawnEntry.adminCrownPrefix, NameCodec.decodeName(username, -116).formatName(1 )}, (byte) 88), 7, -1, str);
							}
						} else {
							ChatLog.addMessage(ModelCombiner.concat(new Text[ ] { SpawnEntry.adminCrownPrefix, NameCodec.decodeName(username, -116).formatName(1 )}, (byte) 88), 7, -1, str);
						}
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 240 ) {
					int componentId = TerrainRenderer.inStream.readInt2(28184);
					Text str = TerrainRenderer.inStream.readString((byte) 78);
					ErrorWrapper.getComponent(65535, componentId).text = str;
					// The upper 16 bits of the component id name its interface. The tab area is
					// redrawn only if that interface is in the current tab.
					if (GameScreen.emptySlots[WindowPainter.currentTab ] == componentId >> 16 ) {
						Camera.redrawTabs = true;
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Turns the camera to look at a tile. With an acceleration of 100 or more the
				// pitch and yaw are set at once instead of being left for gradual movement.
				if (SceneLoader.frameCounter == 86 ) {
					SpriteSequence.cameraLocked = true;
					GameState.lookTileX = TerrainRenderer.inStream.readUByte(20471);
					SpawnEntry.lookTileY = TerrainRenderer.inStream.readUByte(20471);
					FriendWorlds.lookHeight = TerrainRenderer.inStream.readUShort((byte) -113);
					InputState.lookSpeed = TerrainRenderer.inStream.readUByte(20471);
					ResourceLoader.lookAcceleration = TerrainRenderer.inStream.readUByte(20471);
					if (ResourceLoader.lookAcceleration >= 100 ) {
						// Tile coordinates become scene units at the tile centre: 128 per tile
						// plus 64. For example, tile 10 becomes 1344.
						int lookX = 64 + GameState.lookTileX * 128;
						int lookY = 128 * SpawnEntry.lookTileY + 64;
						int heightDiff = Scene.getTileHeight(lookY, UiConfig.currentPlane, false, lookX) - FriendWorlds.lookHeight;
						int dx = lookX - CameraOrigin.x;
						int dy = lookY - IgnoreNames.cameraY;
						// 325.949 is 2048 divided by 2π, which turns atan2's radians into the
						// 0..2047 angle range kept by the 0x7ff mask. The pitch uses the height
						// difference against the horizontal distance.
						lookPitch = 0x7ff & (int) (325.949 * Math.atan2(heightDiff - FriendList.cameraZ, (int) Math.sqrt(dx * dx + (dy * dy))));
						CameraAngles.yaw = (int) (Math.atan2(dx, dy) * -325.949) & 0x7ff;
						// Pitch is kept within 128..383 either way; for example, a computed 100
						// becomes 128.
						if (lookPitch < 128 ) {
							lookPitch = 128;
						}
						if (lookPitch > 383 ) {
							lookPitch = 383;
						}
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 121 ) {
					// Switches the visible tab and flags both the sidebar and the tab area for
					// redraw.
					WindowPainter.currentTab = TerrainRenderer.inStream.readNegUByte((byte) -110);
					SceneLoader.frameCounter = -1;
					TextFactory.sidebarDirty = true;
					Camera.redrawTabs = true;
					return true;
				}
				if (SceneLoader.frameCounter == 36 ) {
					ChatModes.publicMode = TerrainRenderer.inStream.readUByte(20471);
					privateChatMode = TerrainRenderer.inStream.readUByte(20471);
					TradeSettings.tradeMode = TerrainRenderer.inStream.readUByte(20471);
					SceneLoader.frameCounter = -1;
					Chatbox.redrawNeeded = true;
					ScreenState.settingsChanged = true;
					return true;
				}
				if (SceneLoader.frameCounter == 122 ) {
					int packedColor = TerrainRenderer.inStream.readUShortLE(false);
					// Spreads a 15-bit colour with 5 bits per channel into a 24-bit value,
					// shifting each channel up 3 bits. For example, 0x7fff becomes 0xF8F8F8.
					ErrorWrapper.getComponent(65535, TerrainRenderer.inStream.readInt((byte) 122)).textColor = ((packedColor & 0x1f) << 3)
							+ (((0x3fe & packedColor) >> 5 << 11) + ((0x1f & packedColor >> 10) << 19));
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 84 ) {
					int interfaceId = TerrainRenderer.inStream.readUShort((byte) -124);
					// 65535 is turned into -1, meaning the tab holds no interface.
					if (interfaceId == 65535) {
						interfaceId = -1;
					}
					int tab = TerrainRenderer.inStream.readUByte(20471);
					// A tab index outside emptySlots consumes the packet and changes nothing.
					if (tab >= GameScreen.emptySlots.length) {
						SceneLoader.frameCounter = -1;
						return true;
					}
					// The previous interface is closed only when the id actually changes, so a
					// repeated packet keeps the open interface's state.
					if (interfaceId != GameScreen.emptySlots[tab]) {
						ResourceLoader.closeInterface((byte) -81, GameScreen.emptySlots[tab]);
						GameScreen.emptySlots[tab] = interfaceId;
					}
					TextFactory.sidebarDirty = true;
					SceneLoader.frameCounter = -1;
					Camera.redrawTabs = true;
					return true;
				}
				if (SceneLoader.frameCounter == 12 ) {
					ItemLoader.closedTab = TerrainRenderer.inStream.readUByteOffset((byte) -128);
					// If the tab being closed is on screen, the view moves to tab 3, or to tab 1
					// when the closed tab is 3 itself.
					if (WindowPainter.currentTab == ItemLoader.closedTab) {
						Camera.redrawTabs = true;
						if (ItemLoader.closedTab == 3 ) {
							WindowPainter.currentTab = 1;
							if (debug) {
								WindowPainter.currentTab = 3;
							}
						} else {
							WindowPainter.currentTab = 3;
						}
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				int divisorCheck = 34 / ((guard - 45) / 45);
				if (SceneLoader.frameCounter == 197) {
					Camera.redrawTabs = true;
					// Every byte of the body is read before the bounds check, so an out-of-range
					// skill consumes the packet without storing anything.
					int skill = TerrainRenderer.inStream.readUByteOffset((byte) 5);
					int level = TerrainRenderer.inStream.readNegUByte((byte) -122);
					int experience = TerrainRenderer.inStream.readInt((byte) 122);
					if (skill < 0 || skill >= NameCodec.skillExperience.length
							|| skill >= SkillLevels.current.length || skill >= WindowPainter.skillLevels.length) {
						SceneLoader.frameCounter = -1;
						return true;
					}
					NameCodec.skillExperience[skill] = experience;
					SkillLevels.current[skill] = level;
					// The level starts at 1. Each threshold at index i that the experience reaches
					// overwrites it with i + 2, so the last match wins; if experience reaches only
					// SkillTable.experience[0], the level is 2.
					WindowPainter.skillLevels[skill] = 1;
					int i = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (i >= 98) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkBound = 0;
							continue;
						}
						if (SkillTable.experience[i] <= experience) {
							WindowPainter.skillLevels[skill] = 2 + i;
						}
						i++;
						checkBound = 1;
					}
				}
				if (SceneLoader.frameCounter == 206) {
					// Opens input dialog state 2 with empty input and redraws the chat box; opcode
					// 202 does the same with state 1.
					WorldState.textEntryOpen = false;
					Dialogs.inputDialogState = 2;
					TextFields.dialogInput = ModelList.emptyText;
					SceneLoader.frameCounter = -1;
					Chatbox.redrawNeeded = true;
					return true;
				}
				if (SceneLoader.frameCounter == 192) {
					int zoom = TerrainRenderer.inStream.readUShortLE(false);
					int componentId = TerrainRenderer.inStream.readInt((byte) 122);
					int itemId = TerrainRenderer.inStream.readUShortLE(false);
					UiConfig target = ErrorWrapper.getComponent(65535, componentId);
					// An item id of 65535 clears the component's model, and the zoom that was read
					// is ignored.
					if (itemId == 65535) {
						target.modelType = 0;
						SceneLoader.frameCounter = -1;
						return true;
					}
					ItemDefinition def = Catalog.item(itemId, 0);
					target.rotationX = def.elevation;
					// The item's view distance is scaled by 100 over the received zoom. For
					// example, 2000 and 200 give 1000.
					target.zoom = 100 * def.viewDistance / zoom;
					target.rotationY = def.animationFlags;
					target.modelType = 4;
					target.modelId = itemId;
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 224) {
					int id = TerrainRenderer.inStream.readUByte(20471);
					int intensity = TerrainRenderer.inStream.readUByte(20471);
					int amplitude = TerrainRenderer.inStream.readUByte(20471);
					int speed = TerrainRenderer.inStream.readUByte(20471);
					// The id must fit all five shake arrays; otherwise the packet is consumed and
					// nothing changes.
					if (id >= ErrorWrapper.shakeActive.length || id >= ScreenState.shakeIntensity.length
							|| id >= ObjectDefinition.shakeAmplitude.length || id >= PacketHistory.shakeSpeed.length
							|| id >= TextTokens.shakeCycle.length) {
						SceneLoader.frameCounter = -1;
						return true;
					}
					ErrorWrapper.shakeActive[id] = true;
					ScreenState.shakeIntensity[id] = intensity;
					ObjectDefinition.shakeAmplitude[id] = amplitude;
					PacketHistory.shakeSpeed[id] = speed;
					// The cycle restarts at 0, so a new shake on an active slot starts over.
					TextTokens.shakeCycle[id] = 0;
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 225) {
					int soundId = TerrainRenderer.inStream.readUShort((byte) -49);
					int loops = TerrainRenderer.inStream.readUByte(20471);
					int delay = TerrainRenderer.inStream.readUShort((byte) -72);
					// The three fields are always read first, so the packet is consumed even when
					// the sound is skipped because the volume is 0, the loop count is 0 or 50
					// sounds are already queued.
					if (Text.soundEffectVolume != 0 && loops != 0 && SoundSlot.queuedCount < 50) {
						WorldLoader.soundIds[SoundSlot.queuedCount] = soundId;
						SoundQueue.loops[SoundSlot.queuedCount] = loops;
						InterfaceSlots.soundDelays[SoundSlot.queuedCount] = delay;
						SceneUpdates.soundData[SoundSlot.queuedCount] = null;
						FriendStatus.soundCycles[SoundSlot.queuedCount] = 0;
						SoundSlot.queuedCount++;
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Opens a main interface. It loads the new interface before anything is closed,
				// then closes the sidebar, chat, chat overlay and modal interfaces. The open
				// interface is closed only when it differs from the new one.
				if (SceneLoader.frameCounter == 53) {
					int interfaceId = TerrainRenderer.inStream.readUShort((byte) -25);
					InterfaceLoader.load(interfaceId, 0);
					if (InterfaceSlots.sidebarId != -1) {
						ResourceLoader.closeInterface((byte) 100, InterfaceSlots.sidebarId);
						InterfaceSlots.sidebarId = -1;
						TextFactory.sidebarDirty = true;
						Camera.redrawTabs = true;
					}
					if (GameState.chatInterfaceId != -1) {
						ResourceLoader.closeInterface((byte) -66, GameState.chatInterfaceId);
						GameState.chatInterfaceId = -1;
						Overlay.setGameState(30, -9411);
					}
					if (StringUtil.chatOverlayId != -1) {
						ResourceLoader.closeInterface((byte) -104, StringUtil.chatOverlayId);
						StringUtil.chatOverlayId = -1;
					}
					if (WindowPainter.modalId != -1) {
						ResourceLoader.closeInterface((byte) -112, WindowPainter.modalId);
						WindowPainter.modalId = -1;
					}
					if (interfaceId != WindowPainter.openId) {
						ResourceLoader.closeInterface((byte) 125, WindowPainter.openId);
						WindowPainter.openId = interfaceId;
					}
					SceneLoader.frameCounter = -1;
					Chatbox.redrawNeeded = true;
					Text.inputOpen = false;
					return true;
				}
				// Opens a modal interface together with a sidebar interface, after closing the
				// main, chat and overlay interfaces. Each of the two slots is replaced only if its
				// id changed.
				if (SceneLoader.frameCounter == 150) {
					int sidebarId = TerrainRenderer.inStream.readUShort((byte) -41);
					int interfaceId = TerrainRenderer.inStream.readUShortSwapped(255);
					if (WindowPainter.openId != -1) {
						ResourceLoader.closeInterface((byte) 127, WindowPainter.openId);
						Chatbox.redrawNeeded = true;
						WindowPainter.openId = -1;
					}
					if (GameState.chatInterfaceId != -1) {
						ResourceLoader.closeInterface((byte) -128, GameState.chatInterfaceId);
						GameState.chatInterfaceId = -1;
						Overlay.setGameState(30, -9411);
					}
					if (StringUtil.chatOverlayId != -1) {
						ResourceLoader.closeInterface((byte) -61, StringUtil.chatOverlayId);
						StringUtil.chatOverlayId = -1;
					}
					if (WindowPainter.modalId != interfaceId) {
						ResourceLoader.closeInterface((byte) 78, WindowPainter.modalId);
						WindowPainter.modalId = interfaceId;
					}
					if (InterfaceSlots.sidebarId != sidebarId) {
						ResourceLoader.closeInterface((byte) 110, InterfaceSlots.sidebarId);
						InterfaceSlots.sidebarId = sidebarId;
					}
					if (Dialogs.inputDialogState != 0) {
						Dialogs.inputDialogState = 0;
						Chatbox.redrawNeeded = true;
					}
					Text.inputOpen = false;
					SceneLoader.frameCounter = -1;
					TextFactory.sidebarDirty = true;
					Camera.redrawTabs = true;
					return true;
				}
				// Replaces the interface held in CacheArchive.cachedIndex, closing the old one
				// only when the id differs.
				if (SceneLoader.frameCounter == 75) {
					int interfaceId = TerrainRenderer.inStream.readSignedShortOffset(-1);
					if (interfaceId != CacheArchive.cachedIndex) {
						ResourceLoader.closeInterface((byte) -106, CacheArchive.cachedIndex);
						CacheArchive.cachedIndex = interfaceId;
					}
					Chatbox.redrawNeeded = true;
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 54 || SceneLoader.frameCounter == 59
						|| SceneLoader.frameCounter == 216 || SceneLoader.frameCounter == 160
						|| SceneLoader.frameCounter == 165 || SceneLoader.frameCounter == 102
						|| SceneLoader.frameCounter == 92 || SceneLoader.frameCounter == 77
						|| SceneLoader.frameCounter == 106 || SceneLoader.frameCounter == 27
						|| SceneLoader.frameCounter == 203) {
					// frameCounter still holds the opcode when handle runs, which matches the
					// batch loop under opcode 81 that sets it before each call. The handler reads
					// the body itself.
					RegionPacketHandler.handle(92);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 114) {
					// A game message. Text ending in plainTag, requestTag or detailedTag is
					// handled differently; all other text is logged as type 0 with no name.
					Text str = TerrainRenderer.inStream.readString((byte) 78);
					if (!str.endsWith(MessageTags.plainTag, (byte) 97)) {
						if (str.endsWith(ChatFilter.requestTag, (byte) 42)) {
							// The name is the text before the first TextTokens.separator. Its
							// encoded hash is compared with the ignore list up to
							// IgnoreList.count.
							Text name = str.substring(0, 0, str.indexOf(TextTokens.separator, 0));
							long nameHash = name.encodeName(true);
							boolean ignored = false;
							int idx = 0;
							int checkBound = debug ? 0 : 1;
							while (true) {
								if (checkBound == 0) {
									if (nameHash != IgnoreData.names[idx]) {
										idx++;
										checkBound = 1;
										continue;
									}
									ignored = true;
									if (debug) {
										idx++;
										checkBound = 1;
										continue;
									}
								} else if (idx < IgnoreList.count) {
									checkBound = 0;
									continue;
								}
								break;
							}
							requestBlock: {
								// Ignored senders, or a non-zero ChatFilter.blockLevel, drop the
								// request silently, but the packet still counts as handled.
								if (!ignored && ChatFilter.blockLevel == 0) {
									ChatLog.addMessage(name, 8, -1, PacketHistory.requestSuffix);
									if (debug) {
										break requestBlock;
									}
								}
								SceneLoader.frameCounter = -1;
								return true;
							}
						}
						if (str.endsWith(WindowPainter.detailedTag, (byte) 116)) {
							Text name = str.substring(0, 0, str.indexOf(TextTokens.separator, 0));
							long nameHash = name.encodeName(true);
							boolean ignored = false;
							int idx = 0;
							int checkBound = debug ? 0 : 1;
							while (true) {
								if (checkBound == 0) {
									if (nameHash != IgnoreData.names[idx]) {
										idx++;
										checkBound = 1;
										continue;
									}
									ignored = true;
									if (debug) {
										idx++;
										checkBound = 1;
										continue;
									}
								} else if (IgnoreList.count > idx) {
									checkBound = 0;
									continue;
								}
								break;
							}
							detailBlock: {
								if (!ignored && ChatFilter.blockLevel == 0) {
									// Keeps the text from just after the separator up to 9
									// characters before the end.
									ChatLog.addMessage(name, 8, -1, str.substring(0, 1 + str.indexOf(TextTokens.separator, 0), str.length(-19198) - 9));
									if (debug) {
										break detailBlock;
									}
								}
								SceneLoader.frameCounter = -1;
								return true;
							}
						}
						ChatLog.addMessage(ModelList.emptyText, 0, -1, str);
						if (!debug) {
							SceneLoader.frameCounter = -1;
							return true;
						}
					}
					// Reached only for text ending in plainTag. The sender's name is logged as
					// type 4 with InterfaceState.requestText rather than the received text.
					Text name = str.substring(0, 0, str.indexOf(TextTokens.separator, 0));
					long nameHash = name.encodeName(true);
					boolean ignored = false;
					int idx = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound == 0) {
							if (IgnoreData.names[idx] == nameHash) {
								ignored = true;
								if (!debug) {
									break;
								}
							}
							idx++;
							checkBound = 1;
							continue;
						}
						if (IgnoreList.count <= idx) {
							break;
						}
						checkBound = 0;
					}
					if (!ignored && ChatFilter.blockLevel == 0) {
						ChatLog.addMessage(name, 4, -1, InterfaceState.requestText);
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Clears the animation of every player and every NPC slot, skipping empty slots.
				// The opcode has no body.
				if (SceneLoader.frameCounter == 210) {
					int playerIndex = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (playerIndex >= ErrorWrapper.players.length) {
								int npcIndex = 0;
								int checkNpc = debug ? 0 : 1;
								while (true) {
									if (checkNpc != 0) {
										if (NpcTable.npcs.length <= npcIndex) {
											SceneLoader.frameCounter = -1;
											return true;
										}
										checkNpc = 0;
										continue;
									}
									if (NpcTable.npcs[npcIndex] != null) {
										NpcTable.npcs[npcIndex].animationId = -1;
									}
									npcIndex++;
									checkNpc = 1;
								}
							}
							checkBound = 0;
							continue;
						}
						if (ErrorWrapper.players[playerIndex] != null) {
							ErrorWrapper.players[playerIndex].animationId = -1;
						}
						playerIndex++;
						checkBound = 1;
					}
				}
				// Installs a sidebar interface after closing the main, chat, overlay and modal
				// interfaces, and closes any open input dialog.
				if (SceneLoader.frameCounter == 186) {
					int sidebarId = TerrainRenderer.inStream.readShortOffset(-25530);
					InterfaceLoader.load(sidebarId, 0);
					if (WindowPainter.openId != -1) {
						ResourceLoader.closeInterface((byte) 78, WindowPainter.openId);
						Chatbox.redrawNeeded = true;
						WindowPainter.openId = -1;
					}
					if (GameState.chatInterfaceId != -1) {
						ResourceLoader.closeInterface((byte) 104, GameState.chatInterfaceId);
						GameState.chatInterfaceId = -1;
						Overlay.setGameState(30, -9411);
					}
					if (StringUtil.chatOverlayId != -1) {
						ResourceLoader.closeInterface((byte) -82, StringUtil.chatOverlayId);
						StringUtil.chatOverlayId = -1;
					}
					if (WindowPainter.modalId != -1) {
						ResourceLoader.closeInterface((byte) -116, WindowPainter.modalId);
						WindowPainter.modalId = -1;
					}
					if (InterfaceSlots.sidebarId != sidebarId) {
						ResourceLoader.closeInterface((byte) -67, InterfaceSlots.sidebarId);
						InterfaceSlots.sidebarId = sidebarId;
					}
					Camera.redrawTabs = true;
					if (Dialogs.inputDialogState != 0) {
						Dialogs.inputDialogState = 0;
						Chatbox.redrawNeeded = true;
					}
					SceneLoader.frameCounter = -1;
					Text.inputOpen = false;
					TextFactory.sidebarDirty = true;
					return true;
				}
				if (SceneLoader.frameCounter == 208) {
					// The two offset-encoded shorts come before the plain short and the component
					// id, and the stream must be read in that order.
					int rotationY = TerrainRenderer.inStream.readShortOffset(-25530);
					int zoom = TerrainRenderer.inStream.readShortOffset(-25530);
					int rotationX = TerrainRenderer.inStream.readUShort((byte) -94);
					UiConfig target = ErrorWrapper.getComponent(65535, TerrainRenderer.inStream.readMixedInt((byte) -79));
					target.rotationY = rotationY;
					target.rotationX = rotationX;
					SceneLoader.frameCounter = -1;
					target.zoom = zoom;
					return true;
				}
				if (SceneLoader.frameCounter == 35) {
					int variant = TerrainRenderer.inStream.readNegatedByte(-129);
					Text message = TerrainRenderer.inStream.readString((byte) 78);
					int optionSlot = TerrainRenderer.inStream.readUByte(20471);
					// Only option slots 1 to 5 are stored. A message equal to TextTokens.nullText
					// clears the slot, and a variant of 0 marks the option as taking priority.
					if (optionSlot >= 1 && optionSlot <= 5) {
						if (message.equalsIgnoreCase(TextTokens.nullText, 1)) {
							message = null;
						}
						LocaleText.playerOptions[optionSlot - 1] = message;
						Text.optionPriority[optionSlot - 1] = variant == 0;
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Clears an 8x8 chunk on the current plane. For example, chunk 16, 24 covers tiles
				// 16..23 by 24..31. Each tile holding ground items is nulled and refreshed; after
				// that, every pending spawn inside the chunk gets a duration of 0.
				if (SceneLoader.frameCounter == 243) {
					RegionState.chunkX = TerrainRenderer.inStream.readUByteOffset((byte) -116);
					RegionCursor.chunkY = TerrainRenderer.inStream.readNegUByte((byte) 54);
					int tileX = RegionState.chunkX;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (8 + RegionState.chunkX <= tileX) {
								SpawnEntry entry = ErrorWrapper.pool.first(32);
								int checkEntry = debug ? 0 : 1;
								while (true) {
									if (checkEntry != 0) {
										if (entry == null) {
											SceneLoader.frameCounter = -1;
											return true;
										}
										checkEntry = 0;
										continue;
									}
									if (RegionState.chunkX <= entry.localX && RegionState.chunkX + 8 > entry.localX && RegionCursor.chunkY <= entry.localY
											&& RegionCursor.chunkY + 8 > entry.localY && UiConfig.currentPlane == entry.level) {
										entry.duration = 0;
									}
									entry = ErrorWrapper.pool.next(43);
									checkEntry = 1;
								}
							}
							checkBound = 0;
							continue;
						}
						int tileY = RegionCursor.chunkY;
						int checkRow = debug ? 0 : 1;
						while (true) {
							if (checkRow != 0) {
								// Once tileY passes the chunk's last row, tileX moves to the next
								// column and the outer loop checks its bound again.
								if (RegionCursor.chunkY + 8 <= tileY) {
									tileX++;
									checkBound = 1;
									break;
								}
								checkRow = 0;
								continue;
							}
							if (GroundItemStore.tiles[UiConfig.currentPlane][tileX][tileY ] != null) {
								GroundItemStore.tiles[UiConfig.currentPlane][tileX][tileY ] = null;
								SceneUpdates.refreshTile(-116, tileY, tileX);
							}
							tileY++;
							checkRow = 1;
						}
					}
				}
				if (SceneLoader.frameCounter == 155) {
					UiConfig target = ErrorWrapper.getComponent(65535, TerrainRenderer.inStream.readIntLE(19753));
					target.modelType = 3;
					// Points the component at the local player's current model key, using model
					// type 3.
					target.modelId = GameState.localPlayer.modelBuilder.getKey(40);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 187) {
					// Sets the hint arrow. Type 1 targets an NPC index and type 10 a player index.
					// Types 2 to 6 target a tile with an offset inside it of 0, 64 or 128 units: 2
					// is the centre, 3 and 4 the x edges, and 5 and 6 the y edges.
					HintState.hintType = TerrainRenderer.inStream.readUByte(20471);
					if (HintState.hintType == 1 ) {
						RegionState.hintNpcIndex = TerrainRenderer.inStream.readUShort((byte) -92);
					}
					if (HintState.hintType >= 2 && HintState.hintType <= 6 ) {
						if (HintState.hintType == 2 ) {
							HintOffset.x = 64;
							ObjectDefinition.hintOffsetY = 64;
						}
						if (HintState.hintType == 3 ) {
							ObjectDefinition.hintOffsetY = 64;
							HintOffset.x = 0;
						}
						if (HintState.hintType == 4 ) {
							ObjectDefinition.hintOffsetY = 64;
							HintOffset.x = 128;
						}
						if (HintState.hintType == 5 ) {
							HintOffset.x = 64;
							ObjectDefinition.hintOffsetY = 0;
						}
						if (HintState.hintType == 6 ) {
							HintOffset.x = 64;
							ObjectDefinition.hintOffsetY = 128;
						}
						// All the tile variants are stored as type 2 once the offset is known,
						// followed by the tile coordinates and a height byte.
						HintState.hintType = 2;
						HintAnchor.tileX = TerrainRenderer.inStream.readUShort((byte) -34);
						HintTarget.tileY = TerrainRenderer.inStream.readUShort((byte) -61);
						InterfaceLoader.hintHeight = TerrainRenderer.inStream.readUByte(20471);
					}
					if (HintState.hintType == 10 ) {
						CameraOrigin.hintPlayerIndex = TerrainRenderer.inStream.readUShort((byte) -54);
					}
					// The arrow under the names the minimap (GameObjectDef.drawMinimap) reads it by.
					HintArrow.type = HintState.hintType;
					// Fields that were not read for this hint type are copied with the values they
					// already had.
					Hints.npcIndex = RegionState.hintNpcIndex;
					HintPosition.tileX = HintAnchor.tileX;
					HintData.tileY = HintTarget.tileY;
					PlayerList.hintIndex = CameraOrigin.hintPlayerIndex;
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 97 ) {
					SoundQueue.energy = TerrainRenderer.inStream.readUByte(20471);
					Checksum.counter = SoundQueue.energy; // the run energy as interface scripts read it (value 11)
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 177 ) {
					if (WindowPainter.currentTab == 12 ) {
						Camera.redrawTabs = true;
					}
					FriendStatus.tradeMode = TerrainRenderer.inStream.readSignedShortLE(true);
					IntLookup.value = FriendStatus.tradeMode; // the weight as interface scripts read it (value 12)
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 148 ) {
					// The only handler that returns false after consuming its packet, so a caller
					// that drains packets stops here after the logout.
					Session.logout(10);
					SceneLoader.frameCounter = -1;
					return false;
				}
				if (SceneLoader.frameCounter == 65 ) {
					CacheFlag.flashTab = TerrainRenderer.inStream.readShortOffset(-25530);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 198 ) {
					// Clears the map flag's x, with no body read.
					MapFlag.x = 0;
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Closes every open interface slot and any input dialog, flagging each area it
				// touched for redraw. The opcode has no body.
				if (SceneLoader.frameCounter == 57 ) {
					if (InterfaceSlots.sidebarId != -1 ) {
						ResourceLoader.closeInterface((byte) -46, InterfaceSlots.sidebarId);
						Camera.redrawTabs = true;
						InterfaceSlots.sidebarId = -1;
						TextFactory.sidebarDirty = true;
					}
					if (WindowPainter.openId != -1 ) {
						ResourceLoader.closeInterface((byte) 124, WindowPainter.openId);
						WindowPainter.openId = -1;
						Chatbox.redrawNeeded = true;
					}
					if (GameState.chatInterfaceId != -1 ) {
						ResourceLoader.closeInterface((byte) -46, GameState.chatInterfaceId);
						GameState.chatInterfaceId = -1;
						Overlay.setGameState(30, -9411);
					}
					if (StringUtil.chatOverlayId != -1 ) {
						ResourceLoader.closeInterface((byte) 81, StringUtil.chatOverlayId);
						StringUtil.chatOverlayId = -1;
					}
					if (WindowPainter.modalId != -1 ) {
						ResourceLoader.closeInterface((byte) -46, WindowPainter.modalId);
						WindowPainter.modalId = -1;
					}
					SceneLoader.frameCounter = -1;
					if (Dialogs.inputDialogState != 0 ) {
						Dialogs.inputDialogState = 0;
						Chatbox.redrawNeeded = true;
					}
					Text.inputOpen = false;
					return true;
				}
				if (SceneLoader.frameCounter == 0 ) {
					int componentId = TerrainRenderer.inStream.readInt((byte) 122);
					int scrollPosition = TerrainRenderer.inStream.readUShortSwapped(255);
					UiConfig target = ErrorWrapper.getComponent(65535, componentId);
					// Scrolling is applied only to an existing component of type 0. The position
					// is clamped to 0..scrollHeight - height; for example, a height of 100 in a
					// 300-high scroll area turns 250 into 200.
					if (target != null && target.type == 0 ) {
						if (scrollPosition < 0 ) {
							scrollPosition = 0;
						}
						if (scrollPosition > target.scrollHeight - target.height) {
							scrollPosition = target.scrollHeight - target.height;
						}
						target.scrollPosition = scrollPosition;
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 202 ) {
					TextFields.dialogInput = ModelList.emptyText;
					Chatbox.redrawNeeded = true;
					SceneLoader.frameCounter = -1;
					Dialogs.inputDialogState = 1;
					WorldState.textEntryOpen = false;
					return true;
				}
				if (SceneLoader.frameCounter == 136 ) {
					int interfaceId = TerrainRenderer.inStream.readShort(1564473008 );
					// A negative id is not loaded, but it still replaces the current overlay,
					// which closes it.
					if (interfaceId >= 0 ) {
						InterfaceLoader.load(interfaceId, 0);
					}
					if (interfaceId != InterfaceSlots.overlayId) {
						ResourceLoader.closeInterface((byte) 79, InterfaceSlots.overlayId);
						InterfaceSlots.overlayId = interfaceId;
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 29 ) {
					int songId = TerrainRenderer.inStream.readShortOffset(-25530);
					// 65535 means no song and becomes -1.
					if (songId == 65535) {
						songId = -1;
					}
					// A request for no song stops the music only when no jingle is running. A new
					// song starts only when it differs, the volume is non-zero and no jingle is
					// running.
					if (songId != -1 || Counters.jingleTimer != 0) {
						if (songId != -1 && songId != WindowPainter.currentMusic && PacketState.musicVolume != 0 && Counters.jingleTimer == 0 ) {
							NpcList.playMusic(songId, ItemDefinition.musicArchive, PacketState.musicVolume, 0, false, (byte) -26, 10, 0);
							if (debug) {
								NpcList.stopMusic(100);
							}
						}
					} else {
						NpcList.stopMusic(100);
					}
					SceneLoader.frameCounter = -1;
					// Recorded even when nothing was played, so the song requested during a jingle
					// is the one compared against later.
					WindowPainter.currentMusic = songId;
					return true;
				}
				if (SceneLoader.frameCounter == 41 ) {
					int delay = TerrainRenderer.inStream.readMedium(-99);
					int jingleId = TerrainRenderer.inStream.readUShort((byte) -92);
					if (jingleId == 65535) {
						jingleId = -1;
					}
					// A jingle plays only at a non-zero volume. It sets jingleTimer, which blocks
					// song changes under opcode 29 while it is non-zero.
					if (PacketState.musicVolume != 0 && jingleId != -1 ) {
						NpcList.playJingle(jingleId, 1, true, false, InterfaceState.soundArchive, 0, PacketState.musicVolume);
						Counters.jingleTimer = delay;
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Sets to 0 every config whose definition has kind 0, in both the live values and
				// configCache, so opcode 159 will later apply any non-zero value as a change.
				if (SceneLoader.frameCounter == 142 ) {
					int configId = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (ConfigRegistry.count <= configId) {
								Camera.redrawTabs = true;
								SceneLoader.frameCounter = -1;
								if (CacheArchive.cachedIndex != -1 ) {
									Chatbox.redrawNeeded = true;
								}
								return true;
							}
							checkBound = 0;
							continue;
						}
						UiConfig definition = StringUtil.getVarDefinition((byte) -50, configId);
						if (definition != null && definition.kind == 0 ) {
							GameState.configValues[configId ] = 0;
							ChatState.configCache[configId ] = 0;
						}
						configId++;
						checkBound = 1;
					}
				}
				if (SceneLoader.frameCounter == 215 ) {
					int componentId = TerrainRenderer.inStream.readIntLE(19753);
					int modelId = TerrainRenderer.inStream.readUShortLE(false);
					UiConfig target = ErrorWrapper.getComponent(65535, componentId);
					target.modelType = 1;
					target.modelId = modelId;
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 183 ) {
					// The update handler gets the full packet size and reads the body from the
					// shared stream itself.
					TextFactory.applyUpdate(TerrainRenderer.inStream, NameCodec.archive, PacketState.packetSize, true);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 32 ) {
					NpcList.readUpdate(PacketState.packetSize);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 153 ) {
					// Only sets the chunk base, reading y first and x second.
					RegionCursor.chunkY = TerrainRenderer.inStream.readNegatedByte(-129);
					RegionState.chunkX = TerrainRenderer.inStream.readNegUByte((byte) -111);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 31 ) {
					// Opcodes 31 and 101 share one region reader, told apart by the boolean
					// argument.
					WorldLoader.readRegionPacket((byte) -5, false);
					SceneLoader.frameCounter = -1;
					return true;
				}
				// A friend's world update. World 0 means offline. The body is an 8-byte name hash
				// followed by a 2-byte world number.
				if (SceneLoader.frameCounter == 247 ) {
					long username = TerrainRenderer.inStream.readLong(true);
					int world = TerrainRenderer.inStream.readUShort((byte) -103);
					Text name = NameCodec.decodeName(username, -118).formatName(1);
					int i = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (FriendList.count > i) {
								checkBound = 0;
								continue;
							}
						} else {
							// On a match, a change of world is stored and announced as an online
							// or logout message. name is then set to null to mark the friend as
							// found.
							if (FriendNames.hashes[i] != username) {
								i++;
								checkBound = 1;
								continue;
							}
							if (world != FriendWorlds.worlds[i]) {
								FriendWorlds.worlds[i] = world;
								Camera.redrawTabs = true;
								if (world > 0 ) {
									ChatLog.addMessage(ModelList.emptyText, 5, -1, ModelCombiner.concat(new Text[] { name, FriendStatus.onlineSuffix }, (byte) 80));
								}
								if (world == 0 ) {
									ChatLog.addMessage(ModelList.emptyText, 5, -1, ModelCombiner.concat(new Text[] { name, Notices.logoutNotice }, (byte) 59));
								}
							}
							name = null;
						}
						break;
					}
					// An unknown friend is appended only while the list holds fewer than 200.
					if (name != null && FriendList.count < 200 ) {
						FriendNames.hashes[FriendList.count] = username;
						FriendList.names[FriendList.count] = name;
						FriendWorlds.worlds[FriendList.count] = world;
						Camera.redrawTabs = true;
						FriendList.count++;
					}
					// bubble friends on the current world, then online ones, to the top
					int sorted = 0;
					int checkSorted = debug ? 0 : 1;
					while (true) {
						if (checkSorted != 0) {
							if (sorted != 0) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkSorted = 0;
							continue;
						}
						sorted = 1;
						int j = 0;
						int checkPair = debug ? 0 : 1;
						while (true) {
							if (checkPair != 0) {
								if (j >= FriendList.count - 1) {
									checkSorted = 1;
									break;
								}
								checkPair = 0;
								continue;
							}
							// A pair swaps when the first friend is not on the current world but
							// the second is, or when the first is offline and the second is not.
							// For example, worlds [0, 5] become [5, 0]. The name and hash arrays
							// swap with the worlds so all three stay aligned.
							if (FriendWorlds.worlds[j] != FriendStatus.currentWorld && FriendStatus.currentWorld == FriendWorlds.worlds[j + 1 ]
									|| FriendWorlds.worlds[j] == 0 && FriendWorlds.worlds[j + 1] != 0) {
								int tempWorld = FriendWorlds.worlds[j];
								sorted = 0;
								FriendWorlds.worlds[j] = FriendWorlds.worlds[1 + j];
								FriendWorlds.worlds[j + 1] = tempWorld;
								Text temp = FriendList.names[j];
								FriendList.names[j] = FriendList.names[1 + j];
								FriendList.names[1 + j] = temp;
								long sortedUsername = FriendNames.hashes[j];
								FriendNames.hashes[j] = FriendNames.hashes[1 + j];
								FriendNames.hashes[j + 1] = sortedUsername;
								Camera.redrawTabs = true;
							}
							j++;
							checkPair = 1;
						}
					}
				}
				if (SceneLoader.frameCounter == 211 ) {
					// Releases the camera lock and clears shake slots 0 to 4. The opcode has no
					// body.
					SpriteSequence.cameraLocked = false;
					int shakeIndex = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (shakeIndex >= 5 ) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkBound = 0;
							continue;
						}
						ErrorWrapper.shakeActive[shakeIndex ] = false;
						shakeIndex++;
						checkBound = 1;
					}
				}
				if (SceneLoader.frameCounter == 229 ) {
					int quest = TerrainRenderer.inStream.readUShortLE(false);
					int componentId = TerrainRenderer.inStream.readInt2(28184);
					int questStage = TerrainRenderer.inStream.readUShort((byte) -33);
					// The quest id goes in the low 16 bits and the stage above them. For example,
					// quest 5 at stage 2 gives 131077.
					ErrorWrapper.getComponent(65535, componentId).packedValue = quest + (questStage << 16);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 94 ) {
					// The body is only 8-byte name hashes, so the count is the size divided by 8.
					// For example, 24 bytes give 3 names.
					IgnoreList.count = PacketState.packetSize / 8;
					int ignoreIndex = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (ignoreIndex >= IgnoreList.count ) {
								SceneLoader.frameCounter = -1;
								return true;
							}
							checkBound = 0;
							continue;
						}
						IgnoreData.names[ignoreIndex ] = TerrainRenderer.inStream.readLong(true);
						ignoreIndex++;
						checkBound = 1;
					}
				}
				if (SceneLoader.frameCounter == 38 ) {
					StatusBar.value = TerrainRenderer.inStream.readUByte(20471);
					Settings.minimapState = StatusBar.value; // the minimap's state (2 blacks it out) as GameObjectDef.drawMinimap reads it
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Opens a chat interface with an overlay after closing the modal, sidebar and main
				// interfaces. It clears any input dialog without flagging the chat box for redraw.
				if (SceneLoader.frameCounter == 188 ) {
					int interfaceId = TerrainRenderer.inStream.readUShortLE(false);
					int overlayId = TerrainRenderer.inStream.readUShortLE(false);
					InterfaceLoader.load(interfaceId, 0);
					if (overlayId != -1) {
						InterfaceLoader.load(overlayId, 0);
					}
					if (WindowPainter.modalId != -1) {
						ResourceLoader.closeInterface((byte) -98, WindowPainter.modalId);
						WindowPainter.modalId = -1;
					}
					if (InterfaceSlots.sidebarId != -1) {
						ResourceLoader.closeInterface((byte) 123, InterfaceSlots.sidebarId);
						InterfaceSlots.sidebarId = -1;
					}
					if (WindowPainter.openId != -1) {
						ResourceLoader.closeInterface((byte) 120, WindowPainter.openId);
						WindowPainter.openId = -1;
					}
					if (interfaceId != GameState.chatInterfaceId) {
						ResourceLoader.closeInterface((byte) 78, GameState.chatInterfaceId);
						GameState.chatInterfaceId = interfaceId;
						Overlay.setGameState(35, -9411);
					}
					if (StringUtil.chatOverlayId != overlayId) {
						ResourceLoader.closeInterface((byte) -104, StringUtil.chatOverlayId);
						StringUtil.chatOverlayId = overlayId;
					}
					SceneLoader.frameCounter = -1;
					Text.inputOpen = false;
					Dialogs.inputDialogState = 0;
					return true;
				}
				if (SceneLoader.frameCounter == 159 ) {
					int value = TerrainRenderer.inStream.readInt2(28184);
					int varp = TerrainRenderer.inStream.readUShort((byte) -36);
					// Invalid indices consume the 6-byte body and change nothing.
					if (varp < 0 || varp >= GameState.configValues.length || varp >= ChatState.configCache.length) {
						SceneLoader.frameCounter = -1;
						return true;
					}
					GameState.configValues[varp ] = value;
					// The live value is always stored. Settings.apply runs only when the value
					// differs from configCache, which keeps a repeated value from being reapplied.
					if (value != ChatState.configCache[varp ]) {
						ChatState.configCache[varp ] = value;
						Settings.apply(varp, 0);
						Camera.redrawTabs = true;
						if (CacheArchive.cachedIndex != -1 ) {
							Chatbox.redrawNeeded = true;
						}
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 241 ) {
					Camera.redrawTabs = true;
					UiConfig target = ErrorWrapper.getComponent(65535, TerrainRenderer.inStream.readInt((byte) 122));
					int itemCount = TerrainRenderer.inStream.readUShort((byte) -98);
					int slot = 0;
					int checkBound = debug ? 0 : 1;
					while (true) {
						if (checkBound != 0) {
							if (slot >= itemCount) {
								// Slots from itemCount to the end are zeroed, so a shorter list
								// empties the rest of the container.
								int clearSlot = itemCount;
								int checkClear = debug ? 0 : 1;
								while (true) {
									if (checkClear != 0) {
										if (clearSlot >= target.itemIds.length) {
											SceneLoader.frameCounter = -1;
											return true;
										}
										checkClear = 0;
										continue;
									}
									target.itemIds[clearSlot ] = 0;
									target.itemAmounts[clearSlot ] = 0;
									clearSlot++;
									checkClear = 1;
								}
							}
							checkBound = 0;
							continue;
						}
						// Each entry is an amount byte, with 255 meaning an int amount follows,
						// and then an offset-encoded item id.
						int amount = TerrainRenderer.inStream.readNegatedByte(-129);
						if (amount == 255 ) {
							amount = TerrainRenderer.inStream.readMixedInt((byte) -103);
						}
						target.itemIds[slot ] = TerrainRenderer.inStream.readShortOffset(-25530);
						target.itemAmounts[slot ] = amount;
						slot++;
						checkBound = 1;
					}
				}
				if (SceneLoader.frameCounter == 194 ) {
					// The same as opcode 159, but the value is one signed byte, so it arrives
					// within -128..127.
					int varp = TerrainRenderer.inStream.readShortOffset(-25530);
					byte value = TerrainRenderer.inStream.readSignedByte(-338467704 );
					if (varp < 0 || varp >= GameState.configValues.length || varp >= ChatState.configCache.length) {
						SceneLoader.frameCounter = -1;
						return true;
					}
					GameState.configValues[varp ] = value;
					if (ChatState.configCache[varp ] != value) {
						ChatState.configCache[varp ] = value;
						Settings.apply(varp, 0);
						Camera.redrawTabs = true;
						if (CacheArchive.cachedIndex != -1 ) {
							Chatbox.redrawNeeded = true;
						}
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 101 ) {
					WorldLoader.readRegionPacket((byte) -5, true);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 2 ) {
					// Moves the camera to a tile at a height above the ground. With an
					// acceleration of 100 or more the position is set at once. The z value is the
					// ground height minus the height that was sent; for example, tile 10 gives x
					// 1344.
					SpriteSequence.cameraLocked = true;
					StringUtil.cameraTileX = TerrainRenderer.inStream.readUByte(20471);
					LocaleText.cameraTileY = TerrainRenderer.inStream.readUByte(20471);
					Counters.cameraHeight = TerrainRenderer.inStream.readUShort((byte) -110);
					CacheFlag.cameraSpeed = TerrainRenderer.inStream.readUByte(20471);
					PacketBuffer.cameraAcceleration = TerrainRenderer.inStream.readUByte(20471);
					if (PacketBuffer.cameraAcceleration >= 100 ) {
						CameraOrigin.x = 128 * StringUtil.cameraTileX + 64;
						IgnoreNames.cameraY = 64 + 128 * LocaleText.cameraTileY;
						FriendList.cameraZ = Scene.getTileHeight(IgnoreNames.cameraY, UiConfig.currentPlane, false, CameraOrigin.x) - Counters.cameraHeight;
					}
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 109 ) {
					CameraOrigin.reset(-16851);
					SceneLoader.frameCounter = -1;
					return true;
				}
				if (SceneLoader.frameCounter == 130 ) {
					boolean hidden = TerrainRenderer.inStream.readUByte(20471) == 1;
					UiConfig target = ErrorWrapper.getComponent(65535, TerrainRenderer.inStream.readInt((byte) 122));
					SceneLoader.frameCounter = -1;
					target.hidden = hidden;
					return true;
				}
				if (SceneLoader.frameCounter == 231 ) {
					int componentId = TerrainRenderer.inStream.readMixedInt((byte) -109);
					int animation = TerrainRenderer.inStream.readSignedShortOffset(-1);
					UiConfig target = ErrorWrapper.getComponent(65535, componentId);
					SceneLoader.frameCounter = -1;
					// The animation restarts from frame 0 only when it changes or is -1, so
					// repeating the same animation does not reset it.
					if (animation != target.animationId || animation == -1 ) {
						target.animationFrame = 0;
						target.animationId = animation;
						target.animationCycle = 0;
					}
					return true;
				}
				if (SceneLoader.frameCounter == 9 ) {
					InterfaceState.resetInterfaces(0);
					SceneLoader.frameCounter = -1;
					return true;
				}
				// Opens a modal interface after closing the sidebar, main, chat and overlay
				// interfaces, and closes any input dialog.
				if (SceneLoader.frameCounter == 68 ) {
					int interfaceId = TerrainRenderer.inStream.readShortOffset(-25530);
					InterfaceLoader.load(interfaceId, 0);
					if (InterfaceSlots.sidebarId != -1 ) {
						ResourceLoader.closeInterface((byte) 109, InterfaceSlots.sidebarId);
						Camera.redrawTabs = true;
						TextFactory.sidebarDirty = true;
						InterfaceSlots.sidebarId = -1;
					}
					if (WindowPainter.openId != -1 ) {
						ResourceLoader.closeInterface((byte) 92, WindowPainter.openId);
						WindowPainter.openId = -1;
						Chatbox.redrawNeeded = true;
					}
					if (GameState.chatInterfaceId != -1 ) {
						ResourceLoader.closeInterface((byte) -67, GameState.chatInterfaceId);
						GameState.chatInterfaceId = -1;
						Overlay.setGameState(30, -9411);
					}
					if (StringUtil.chatOverlayId != -1 ) {
						ResourceLoader.closeInterface((byte) 117, StringUtil.chatOverlayId);
						StringUtil.chatOverlayId = -1;
					}
					if (WindowPainter.modalId != interfaceId) {
						ResourceLoader.closeInterface((byte) 101, WindowPainter.modalId);
						WindowPainter.modalId = interfaceId;
					}
					Text.inputOpen = false;
					SceneLoader.frameCounter = -1;
					if (Dialogs.inputDialogState != 0 ) {
						Chatbox.redrawNeeded = true;
						Dialogs.inputDialogState = 0;
					}
					return true;
				}
				// An opcode with no handler is reported with the three recent opcodes and the
				// size, and then the session is logged out. The method still returns true.
				ErrorReporter.report(12541,
						new StringBuffer ("T1 - ").append(SceneLoader.frameCounter).append(",").append(
								ChatState.previousOpcode).append(",").append(NpcList.selectedIndex).append(" - ")
								.append(PacketState.packetSize).toString(),
						null);
				Session.logout(10);
			} catch (IOException e) {
				// A read failure goes to PlayerAppearance.checkInput instead of to the error
				// report.
				PlayerAppearance.checkInput((byte) -124);
			} catch (Exception exception) {
				// The report holds the opcode history, the size, the local player's world position
				// and then up to the first 50 body bytes, each followed by a comma.
				String incompletePacketMessage = new StringBuffer("T2 - ").append(SceneLoader.frameCounter)
						.append(",").append(ChatState.previousOpcode).append(",").append(NpcList.selectedIndex).append(" - ")
						.append(PacketState.packetSize)
						.append(",").append(ChatState.worldBaseX + GameState.localPlayer.pathX[0]).append(",")
						.append(ScreenState.worldBaseY + GameState.localPlayer.pathY[0])
						.append(" - ").toString();
				int i = 0;
				int checkBound = debug ? 0 : 1;
				while (true) {
					if (checkBound != 0) {
						if (PacketState.packetSize > i && i < 50) {
							checkBound = 0;
							continue;
						}
						ErrorReporter.report(12541, incompletePacketMessage, exception);
						Session.logout(10);
						return true;
					}
					incompletePacketMessage = new StringBuffer(String.valueOf(incompletePacketMessage))
							.append(TerrainRenderer.inStream.data[i ]).append(",").toString();
					i++;
					checkBound = 1;
				}
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.A(").append(guard).append(')').toString());
		}
	}

	/**
	 * Returns the cached definition for id, or builds one. Bytes are read from
	 * Camera.configArchive and parsed when present. A missing file still gives a default
	 * definition, which is passed through updateFlags and cached, so later lookups for the same id
	 * do not read the archive again.
	 */
	static final SceneLoader getSequence(int id, byte guard) {
		try {
			loadCount++;
			SceneLoader def = (SceneLoader) DefinitionCache.cache.get(id, 29);
			if (def != null) {
				return def;
			}
			// For guard values above -124 this call's only effect is to increment rotateCount,
			// because its result is discarded.
			if (guard > -124) {
				rotateChunkX(-89, -66, 21, -107, 38, -59, 94);
			}
			byte[] data = Camera.configArchive.getFileBytes(id, 5, 12);
			def = new SceneLoader();
			if (data != null) {
				def.readConfig(-96, new PacketBuffer(data));
			}
			def.updateFlags((byte) -115);
			DefinitionCache.cache.put(id, def, 304);
			return def;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("g.D(").append(id).append(',').append(guard).append(')').toString());
		}
	}


	/** The German prompt for a name to remove from a list (removePrompt) under the name ClientWiring reads. */
	static Text removePrommpt = removePrompt;
}
