/*
 * Runs the client's file-request stream and several per-tick routines that share static state held
 * on other classes. processIncoming is called repeatedly. It first sends queued requests, with
 * urgent ones ahead of normal ones and at most 20 of each kind in flight. It then reads XOR-masked
 * response headers and 512-byte blocks into a buffer until the file is complete, checks the file
 * against its checksum and hands it to its loader. decodePackets reads bit-packed player movement,
 * and buildTerrainCache repaints the minimap image and gathers icon positions. The audio methods
 * are static synchronized, so they share the class lock, which guards LabelSet.listener.
 */
import java.io.IOException;

class PacketProcessor {

	static PendingQueue lastStream;
	static int loadCount;
	static int frameCount;
	static int spriteCount;
	static Text unnamedLabel;
	static int tickCount;
	static TaskUtil sceneHolder;
	static PendingQueue spareBuffer;
	static int gr3Index;

	/**
	 * When bool is false, this first calls createHandler and discards the result. Because 40 is
	 * not 200, createHandler also calls dispatchEvent, which returns at once. The method then
	 * counts the call, prepares the pending archive with the negated flag, draws the chat
	 * background at the origin and stores what ConfigUtil.copy returns for the settings.
	 */
	static final void initSession(boolean bool) {
		try {
			if (!bool) {
				createHandler(40);
			}
			retryCount++;
			CacheArchive.pending.prepare(!bool);
			Text.chatBackground.draw(0, 0);
			UiConfig.settings = ConfigUtil.copy(UiConfig.settings);
		} catch (RuntimeException e) {
			// Each method rethrows a runtime failure through ErrorWrapper.wrap with a tag and its
			// arguments. Object arguments appear only as null or {...}.
			throw ErrorWrapper.wrap(e, "ga.M(" + bool + ')');
		}
	}

	/**
	 * Stores the sample rate in AudioConfig and stamps PlayerAppearance.lastTickTime with the
	 * current wall-clock time.
	 */
	PacketProcessor(int rate) {
		try {
			AudioConfig.sampleRate = rate;
			PlayerAppearance.lastTickTime = System.currentTimeMillis();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.<init>(" + rate + ')');
		}
	}

	void advance() {
		try {
			gr3Index++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.F(" + ')');
		}
	}

	/**
	 * Holds the same class lock as clearBuffer and dispatchEvent, so the listener never changes
	 * during a mix. The listener is replaced for any i. errorCount grows only when i is below -10,
	 * for example the -63 passed by decodeMessage.
	 */
	static final synchronized void setListener(SoundSource source, int i) {
		try {
			LabelSet.listener = source;
			if (i >= -10)
				return;
			errorCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.I(" + (source != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	/**
	 * Nulls this class's static references. configAlias and spritesAlias hold the same objects as
	 * configLabel and loadedSpritesLabel, so both names are cleared. With flag set,
	 * processIncoming(-5) runs first; its read counter then starts at -5, which allows up to 105
	 * reads.
	 */
	public static void unload(boolean flag) {
		try {
			invBackLabel = null;
			gr3Label = null;
			if (flag)
				processIncoming(-5);
			sceneHolder = null;
			spritesAlias = null;
			unnamedLabel = null;
			scratchBuffer = null;
			duelAcceptLabel = null;
			spareBuffer = null;
			lastStream = null;
			configLabel = null;
			configAlias = null;
			loadedSpritesLabel = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.P(" + flag + ')');
		}
	}

	/**
	 * Sends queued file requests and reads pending response data from the
	 * request stream.
	 */
	static final boolean processIncoming(int i) {
		// The flag is read once. When it is clear, every two-state loop below starts in its check
		// state, so each loop behaves as an ordinary bounded loop.
		boolean debugFlag = client.debugFlag;
		try {
			long now = System.currentTimeMillis();
			tickCount++;
			// Time since the previous call is capped at 200 ms, so a five-second pause adds only
			// 200 to the budget.
			int elapsed = (int) (now - IntLookup.lastTime);
			IntLookup.lastTime = now;
			if (elapsed > 200)
				elapsed = 200;
			ArchiveTable.budget += elapsed;
			// Returns true when nothing is queued or in flight in any of the four counters, even
			// if there is no stream.
			if (StateCounters.pendingTotal == 0 && ActionHandler.pendingCount == 0 && ModelList.stateIndex == 0
					&& Compression.pendingWrites == 0)
				return true;
			if (NpcList.stream == null)
				return false;
			try {
				// The budget grows while no bytes arrive and is reset when data is available.
				// Going past 30000 raises an IOException, which closes the stream in the catch
				// below.
				if (ArchiveTable.budget > 30000) {
					throw new IOException();
				}
				while (true) {
					int sendState;
					// Urgent requests go first while fewer than 20 are in flight. Each one is sent
					// as 4 bytes: the value 1, then the key's low 3 bytes. It is stored in
					// urgentRequests by key so the header lookup can find it. The continue repeats
					// this until the queue is empty or the limit is reached.
					if (ActionHandler.pendingCount < 20) {
						if (Compression.pendingWrites > 0) {
							EntityDef urgent = (EntityDef) UiConfig.loadedEntries.takeFirst((byte) -22);
							PacketBuffer packet = new PacketBuffer(4);
							packet.writeByte((byte) 88, 1);
							packet.writeMedium((byte) -28, (int) urgent.entityKey);
							NpcList.stream.write(4, 0, packet.data, 0);
							RequestTables.urgentRequests.put(~i, urgent.entityKey, urgent);
							Compression.pendingWrites--;
							ActionHandler.pendingCount++;
							continue;
						}
						if (debugFlag)
							sendState = 0;
						else
							sendState = 1;
					} else {
						sendState = 1;
					}
					while (true) {
						if (sendState != 0) {
							// Normal requests are sent only while fewer than 20 are in flight and
							// stateIndex is above zero. Setting sendState to 0 leaves this branch
							// for the send block at the end of the loop.
							if (StateCounters.pendingTotal < 20 && ModelList.stateIndex > 0) {
								sendState = 0;
								continue;
							}
							// The read counter starts at i and stops at 100, so one call reads at
							// most 100 - i chunks.
							int reads = i;
							int readState;
							if (debugFlag)
								readState = 0;
							else
								readState = 1;
							while (true) {
								if (readState != 0) {
									if (reads < 100) {
										readState = 0;
										continue;
									}
								} else {
									// A negative count from the stream is treated as a broken
									// connection.
									int available = NpcList.stream.available(0);
									if (available < 0) {
										throw new IOException();
									}
									if (available != 0) {
										ArchiveTable.budget = 0;
										// Picks how many header bytes to read. It is 8 for a new
										// response (1 archive byte, 2 file-id bytes, 1 compression
										// byte and 4 length bytes), 1 for the marker byte that
										// starts each later 512-byte block, and 0 while inside a
										// block's body.
										int headerSize = 0;
										chooseHeader: {
											if (LocaleText.currentRequest == null) {
												headerSize = 8;
												if (!debugFlag) {
													break chooseHeader;
												}
											}
											if (GameObjectDef.selectedIndex == 0) {
												headerSize = 1;
											}
										}
										readData: {
											if (headerSize <= 0) {
												// body data of the current request
												int payloadEnd = Progress.buffer.data.length - LocaleText.currentRequest.bodyLength;
												// The chunk is limited by the rest of the 512-byte
												// block, the rest of the file and the available
												// bytes. With selectedIndex 8, 1000 bytes left and
												// 300 available, the chunk is 300.
												int chunk = 512 - GameObjectDef.selectedIndex;
												if (chunk > payloadEnd - Progress.buffer.offset) {
													chunk = payloadEnd - Progress.buffer.offset;
												}
												if (chunk > available) {
													chunk = available;
												}
												NpcList.stream.read(Progress.buffer.offset, Progress.buffer.data, chunk, 5000);
												// With a nonzero key, each byte just read is
												// XOR-decoded in place before the offsets advance.
												if (TaskUtil.key != 0) {
													int pos = 0;
													int xorState;
													if (debugFlag)
														xorState = 0;
													else
														xorState = 1;
													while (true) {
														if (xorState != 0) {
															if (chunk <= pos) {
																break;
															}
															xorState = 0;
														} else {
															Progress.buffer.data[pos + Progress.buffer.offset] = (byte) Utils.xor(
																	Progress.buffer.data[pos + Progress.buffer.offset], TaskUtil.key);
															pos++;
															xorState = 1;
														}
													}
												}
												Progress.buffer.offset += chunk;
												GameObjectDef.selectedIndex += chunk;
												if (payloadEnd == Progress.buffer.offset) {
													verify: {
														// For this one key, the finished data is also read
														// as 256 ints at offset 5 + 4*id. Each non-null
														// PlayerList entry receives its int through
														// requestBlock.
														if (LocaleText.currentRequest.entityKey == 16711935L) {
															Session.menuCache = Progress.buffer;
															int archiveId = 0;
															int tableState;
															if (debugFlag)
																tableState = 0;
															else
																tableState = 1;
															while (true) {
																if (tableState != 0) {
																	if (archiveId >= 256) {
																		if (debugFlag) {
																			break;
																		}
																		break verify;
																	}
																	tableState = 0;
																} else {
																	StringTable table = PlayerList.entries[archiveId];
																	if (table != null) {
																		Session.menuCache.offset = 4 * archiveId + 5;
																		table.requestBlock(i, Session.menuCache.readInt((byte) 122));
																	}
																	archiveId++;
																	tableState = 1;
																}
															}
														}
														// The checksum covers bytes 0 to payloadEnd, which
														// includes the compression byte and length written
														// from the header.
														StateCounters.crc.reset();
														StateCounters.crc.update(Progress.buffer.data, 0, payloadEnd);
														// On a mismatch, the stream is dropped and a new key
														// from 1 to 255 is chosen, stored as a byte.
														// failCount is counted and the call returns false.
														if ((int) StateCounters.crc.getValue() != LocaleText.currentRequest.checksum) {
															try {
																NpcList.stream.close(-112);
															} catch (Exception exception1) {
															}
															TaskUtil.key = (byte) (int) (Math.random() * 255D + 1.0D);
															LocaleText.failCount++;
															NpcList.stream = null;
															return false;
														}
														LocaleText.failCount = 0;
														Counters.stalls = 0;
														// The first argument is true when the archive byte
														// (key bits 16 to 23) is 255; key 0xFF0003 gives
														// true with file id 3, taken from the low 16 bits.
														LocaleText.currentRequest.loader.storeBlockData(
																(LocaleText.currentRequest.entityKey & 0xff0000L) == 16711680L,
																Progress.buffer.data, (int) (LocaleText.currentRequest.entityKey & 0xffffL),
																Mode.flag, false);
													}
													// Clears the request state. Mode.flag, set when the
													// header was matched, decides whether the urgent or
													// the normal in-flight counter goes down.
													LocaleText.currentRequest.unlink(true);
													Progress.buffer = null;
													LocaleText.currentRequest = null;
													GameObjectDef.selectedIndex = 0;
													if (Mode.flag) {
														ActionHandler.pendingCount--;
														if (!debugFlag) {
															break readData;
														}
													}
													StateCounters.pendingTotal--;
													if (!debugFlag) {
														break readData;
													}
												}
												// If the file is unfinished and the block is not yet
												// full, the call returns to wait for data. At 512
												// the count resets, so the next byte read is a block
												// marker.
												if (GameObjectDef.selectedIndex != 512 && !debugFlag) {
													return true;
												}
												GameObjectDef.selectedIndex = 0;
												if (!debugFlag) {
													break readData;
												}
											}
											// response header
											int headerChunk = headerSize - Scratch.header.offset;
											if (headerChunk > available) {
												headerChunk = available;
											}
											NpcList.stream.read(Scratch.header.offset, Scratch.header.data, headerChunk, 5000);
											if (TaskUtil.key != 0) {
												int pos = 0;
												int xorState;
												if (debugFlag)
													xorState = 0;
												else
													xorState = 1;
												while (true) {
													if (xorState != 0) {
														if (headerChunk <= pos) {
															break;
														}
														xorState = 0;
													} else {
														Scratch.header.data[pos + Scratch.header.offset] = (byte) Utils.xor(
																Scratch.header.data[pos + Scratch.header.offset], TaskUtil.key);
														pos++;
														xorState = 1;
													}
												}
											}
											Scratch.header.offset += headerChunk;
											if (Scratch.header.offset < headerSize) {
												return true;
											}
											if (LocaleText.currentRequest == null) {
												Scratch.header.offset = 0;
												// The key packs the archive byte above the file's
												// 16-bit id, so the archive byte takes up bits
												// 16 to 23 (the id takes 0 to 15). Archive
												// 255 with file 3 gives 0xFF0003.
												long fileKey = (Scratch.header.readUByte(20471) << 16)
														+ Scratch.header.readUShort((byte) -97);
												int compression = Scratch.header.readUByte(20471);
												int length = Scratch.header.readInt((byte) 122);
												// The urgent table is searched first. Mode.flag
												// records which table matched, and an unknown key is
												// an IOException.
												EntityDef found = (EntityDef) RequestTables.urgentRequests.get(i ^ 0xffffff9a, fileKey);
												Mode.flag = true;
												if (found == null) {
													found = (EntityDef) Sprite.cache.get(i - 100, fileKey);
													Mode.flag = false;
												}
												if (found == null) {
													throw new IOException();
												}
												// The buffer holds the compression byte and 4-byte
												// length (5 bytes), or 9 bytes when compressed. The
												// sum is checked in long, so length 2147483000 with
												// body 1000 is rejected instead of overflowing.
												int extra = compression == 0 ? 5 : 9;
												if (length < 0 || (long) found.bodyLength + extra + length > Integer.MAX_VALUE) {
													throw new IOException();
												}
												LocaleText.currentRequest = found;
												Progress.buffer = new PacketBuffer(LocaleText.currentRequest.bodyLength + extra + length);
												Progress.buffer.writeByte((byte) 88, compression);
												Progress.buffer.writeIntBigEndian(length, (byte) 7);
												// The 8 header bytes count toward the first block,
												// so the first body chunk is at most 504 bytes.
												GameObjectDef.selectedIndex = 8;
												Scratch.header.offset = 0;
												if (!debugFlag) {
													break readData;
												}
											}
											if (GameObjectDef.selectedIndex == 0) {
												// A marker byte of 0xFF (read as -1) continues the
												// body with selectedIndex 1, leaving 511 bytes in
												// the block. Any other byte drops the current
												// request reference.
												if (Scratch.header.data[0] == -1) {
													GameObjectDef.selectedIndex = 1;
													Scratch.header.offset = 0;
													if (debugFlag) {
														LocaleText.currentRequest = null;
													}
												} else {
													LocaleText.currentRequest = null;
												}
											}
										}
										reads++;
										readState = 1;
										continue;
									}
								}
								// Reached when no bytes are available or the read limit is hit.
								return true;
							}
						}
						// A normal request is taken from the pool and sent as 0 followed by the
						// key's 3 bytes. It is then moved into Sprite.cache, where the header
						// lookup finds it, and the queued and in-flight counters are updated.
						EntityDef request = client.pool.pollFirst((byte) -55);
						PacketBuffer packet = new PacketBuffer(4);
						packet.writeByte((byte) 88, 0);
						packet.writeMedium((byte) -28, (int) request.entityKey);
						NpcList.stream.write(4, 0, packet.data, 0);
						request.unlinkQueue(-22056);
						Sprite.cache.put(-1, request.entityKey, request);
						ModelList.stateIndex--;
						StateCounters.pendingTotal++;
						sendState = 1;
					}
				}
			} catch (IOException e) {
				// On any I/O failure, the close error is ignored, stalls is counted, the stream is
				// dropped and the method returns false.
				try {
					NpcList.stream.close(i ^ 0xffffffde);
				} catch (Exception exception2) {
				}
				Counters.stalls++;
				NpcList.stream = null;
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.G(" + i + ')');
		}
	}

	/**
	 * When flag is false, the listener is cleared and errorCount grows, because -63 is below -10.
	 * The buffer is then decoded with limit 32767.
	 */
	static final Text decodeMessage(boolean flag, PacketBuffer buffer) {
		try {
			authCount++;
			if (!flag)
				setListener(null, -63);
			return ItemDefinition.decodeModel(buffer, 32767, (byte) 115);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.Q(" + flag + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	static int pollCount = 0;
	static int errorCount;
	static int regenCount;
	static int commandCount;

	/**
	 * Only counts frames; the argument is unused.
	 */
	void noteFrame(long l) {
		try {
			frameCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.O(" + l + ')');
		}
	}

	/**
	 * Works only when i is 31311, so the calls from decodePackets and createHandler with other
	 * values return at once. The listener then skips ticks samples and the backlog is decayed by
	 * the same amount.
	 */
	static final synchronized void dispatchEvent(int i, int ticks) {
		try {
			if (i != 31311)
				return;
			commandCount++;
			if (LabelSet.listener != null)
				LabelSet.listener.skip(ticks);
			GameScreen.decayAudioBacklog(ticks, 3);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.N(" + i + ',' + ticks + ')');
		}
	}

	static final void decodePackets(int i) {
		try {
			if (i != 7)
				dispatchEvent(69, 77);
			loadCount++;
			// An 8-bit count says how many tracked players follow.
			int count = TerrainRenderer.inStream.readBits(i ^ 0xffffff85, 8);
			// Tracked entries past the new count are appended to Lists.buffer. With 10 tracked and
			// count 7, indices 7, 8 and 9 are appended.
			if (GameObjectDef.playerCount > count) {
				for (int index = count; GameObjectDef.playerCount > index; index++)
					Lists.buffer[Slots.count++] = PlayerList.indices[index];
			}
			// A count above the tracked number is malformed input and fails.
			if (GameObjectDef.playerCount < count)
				throw new RuntimeException("gppov1");
			GameObjectDef.playerCount = 0;
			for (int index = 0; index < count; index++) {
				int playerIndex = PlayerList.indices[index];
				Blitter entity = ErrorWrapper.players[playerIndex];
				// A 0 bit keeps the player unchanged and stamps the current frame tick.
				if (TerrainRenderer.inStream.readBits(i ^ 0xffffff87, 1) == 0) {
					PlayerList.indices[GameObjectDef.playerCount++] = playerIndex;
					entity.lastFrame = GameObjectDef.frameTick;
				} else {
					// Type 0 only flags an update. Type 1 applies one 3-bit direction step and
					// then reads an update bit. Type 2 applies two 3-bit steps with true and then
					// reads an update bit. Type 3 drops the player into Lists.buffer.
					int updateType = TerrainRenderer.inStream.readBits(-127, 2);
					if (updateType == 0) {
						PlayerList.indices[GameObjectDef.playerCount++] = playerIndex;
						entity.lastFrame = GameObjectDef.frameTick;
						UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = playerIndex;
					} else if (updateType == 1) {
						PlayerList.indices[GameObjectDef.playerCount++] = playerIndex;
						entity.lastFrame = GameObjectDef.frameTick;
						int value = TerrainRenderer.inStream.readBits(-128, 3);
						entity.step(111, value, false);
						value = TerrainRenderer.inStream.readBits(-128, 1);
						if (value == 1)
							UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = playerIndex;
					} else if (updateType == 2) {
						PlayerList.indices[GameObjectDef.playerCount++] = playerIndex;
						entity.lastFrame = GameObjectDef.frameTick;
						int value = TerrainRenderer.inStream.readBits(-128, 3);
						entity.step(i + 110, value, true);
						value = TerrainRenderer.inStream.readBits(-126, 3);
						entity.step(127, value, true);
						value = TerrainRenderer.inStream.readBits(-127, 1);
						if (value == 1)
							UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = playerIndex;
					} else if (updateType == 3)
						Lists.buffer[Slots.count++] = playerIndex;
				}
			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.L(" + i + ')');
		}
	}

	static final synchronized void clearBuffer(int[] buffer, int count) {
		int pos = 0;
		int end = count - 7;
		// This clears 8 at a time while pos < count-7, then the rest. For count=20, indices 0..15 are
		// unrolled and 16..19 are single.
		do {
			if (pos >= end)
				break;
			buffer[pos++] = 0;
			buffer[pos++] = 0;
			buffer[pos++] = 0;
			buffer[pos++] = 0;
			buffer[pos++] = 0;
			buffer[pos++] = 0;
			buffer[pos++] = 0;
			buffer[pos++] = 0;
		} while (true);
		for (end += 7; pos < end; pos++)
			buffer[pos] = 0;
		// The listener mixes exactly count samples. Because setListener also holds the class lock, the
		// listener cannot change during a mix.
		if (LabelSet.listener != null) {
			LabelSet.listener.mix(buffer, 0, end);
		}
		// Passes the sample count on, as dispatchEvent does with its ticks.
		GameScreen.decayAudioBacklog(count, 3);
	}

	/**
	 * Redraws the minimap tiles and walls for the given plane and collects the
	 * minimap icons of the objects on it.
	 */
	static final void buildTerrainCache(byte guard, int plane) {
		boolean debugFlag = client.debugFlag;
		try {
			// Every pixel is zeroed before any tile is drawn.
			int[] pixels = MapView.minimapImage.pixels;
			int length = pixels.length;
			int index = 0;
			int clearState;
			if (debugFlag) {
				clearState = 0;
			} else {
				clearState = 1;
			}
			while (true) {
				if (clearState != 0) {
					if (index >= length) {
						int tileY = 1;
						int rowState;
						if (debugFlag) {
							rowState = 0;
						} else {
							rowState = 1;
						}
						tileRows: while (true) {
							if (rowState == 0) {
								// Tiles are 4x4 pixels in the 512-wide image, with y flipped. For
								// tileY 1 the offset is 233524 (row 456, column 52). Each tileY
								// step moves 2048 pixels up and each tileX step moves 4 right.
								// Only tiles 1 to 102 are drawn.
								int offset = (52736 - tileY * 512) * 4 + 24628;
								int tileX = 1;
								int columnState;
								if (debugFlag) {
									columnState = 0;
								} else {
									columnState = 1;
								}
								while (true) {
									if (columnState != 0) {
										if (tileX >= 103) {
											tileY++;
											rowState = 1;
											continue tileRows;
										}
										columnState = 0;
										continue;
									}
									// A tile is drawn from this plane when bits 0x18 are clear.
									// When the plane above has bit 8 set, that plane's tile is
									// drawn over it at the same spot.
									if ((0x18 & TextureCache.tileSettings[plane][tileX][tileY]) == 0) {
										SceneLoader.scene.drawTile(pixels, offset, 512, plane, tileX, tileY);
									}
									if (plane < 3 && (8 & TextureCache.tileSettings[plane + 1][tileX][tileY]) != 0) {
										SceneLoader.scene.drawTile(pixels, offset, 512, plane + 1, tileX, tileY);
									}
									offset += 4;
									tileX++;
									columnState = 1;
								}
							}
							if (tileY >= 103) {
								regenCount++;
								MapView.minimapImage.refresh();
								// Each channel lies from 228 to 247. The first colour sets all
								// three channels and the second sets only red.
								int wallColor = (238 + (int) (Math.random() * 20.0)) - 10 + (((int) (20.0 * Math.random()) - 10 + 238 << 16)
										+ (((int) (20.0 * Math.random()) + 238) - 10 << 8));
								int doorColor = 238 + (int) (Math.random() * 20.0) - 10 << 16;
								// After the refresh, walls and icons are processed only when guard
								// exceeds 83.
								if (guard <= 83) {
									return;
								}
								int wallY = 1;
								int wallRowState;
								if (debugFlag) {
									wallRowState = 0;
								} else {
									wallRowState = 1;
								}
								wallRows: while (true) {
									if (wallRowState == 0) {
										int wallX = 1;
										int wallColumnState;
										if (debugFlag) {
											wallColumnState = 0;
										} else {
											wallColumnState = 1;
										}
										while (true) {
											if (wallColumnState != 0) {
												if (wallX >= 103) {
													wallY++;
													wallRowState = 1;
													continue wallRows;
												}
												wallColumnState = 0;
												continue;
											}
											if ((0x18 & TextureCache.tileSettings[plane][wallX][wallY]) == 0) {
												SceneRenderer.drawMinimapObjects(doorColor, plane, wallX, wallY, wallColor, -30744);
											}
											if (plane < 3 && (TextureCache.tileSettings[1 + plane][wallX][wallY] & 8) != 0) {
												SceneRenderer.drawMinimapObjects(doorColor, 1 + plane, wallX, wallY, wallColor, -30744);
											}
											wallX++;
											wallColumnState = 1;
										}
									}
									if (wallY >= 103) {
										// The icon count restarts at zero and the whole 104x104
										// grid is scanned on UiConfig.level, not plane.
										SceneLoader2.iconCount = 0;
										int scanX = 0;
										int scanColumnState;
										if (debugFlag) {
											scanColumnState = 0;
										} else {
											scanColumnState = 1;
										}
										scanColumns: while (true) {
											if (scanColumnState == 0) {
												int scanY = 0;
												int scanRowState;
												if (debugFlag) {
													scanRowState = 0;
												} else {
													scanRowState = 1;
												}
												while (true) {
													if (scanRowState != 0) {
														if (scanY >= 104) {
															scanX++;
															scanColumnState = 1;
															continue scanColumns;
														}
														scanRowState = 0;
														continue;
													}
													int objectUid = SceneLoader.scene.getGroundDecorationUid(UiConfig.level, scanX, scanY);
													if (objectUid != 0) {
														// The object uid holds the definition id in bits
														// 14..28 (shifted down 14 then masked).
														int iconType = ObjectDefLoader.forId(-26274, objectUid >> 14 & 0x7fff).mapIconId;
														if (iconType >= 0) {
															int posY = scanY;
															int posX = scanX;
															// The listed icon types stay on their own tile.
															if (iconType != 22 && iconType != 29 && iconType != 34 && iconType != 36
																	&& iconType != 46 && iconType != 47 && iconType != 48) {
																int[][] clipFlags = SceneLoader2.collisionMaps[UiConfig.level].flags;
																int step = 0;
																int stepState;
																if (debugFlag) {
																	stepState = 0;
																} else {
																	stepState = 1;
																}
																// nudge the icon a few random free steps around its tile
																while (true) {
																	if (stepState != 0) {
																		if (step >= 10) {
																			break;
																		}
																		stepState = 0;
																	} else {
																		// Ten random tries each move the icon one tile
																		// unless the clip flags block the target. The icon
																		// stays within 3 tiles of its source on each axis
																		// and inside 0 to 103.
																		int direction = (int) (Math.random() * 4.0);
																		if (direction == 0 && posX > 0 && scanX - 3 < posX
																				&& (clipFlags[posX - 1][posY] & 0x1280108) == 0) {
																			posX--;
																		}
																		if (direction == 1 && posX < 103 && posX < scanX + 3
																				&& (0x1280180 & clipFlags[1 + posX][posY]) == 0) {
																			posX++;
																		}
																		if (direction == 2 && posY > 0 && posY > scanY - 3
																				&& (clipFlags[posX][posY - 1] & 0x1280102) == 0) {
																			posY--;
																		}
																		if (direction == 3 && posY < 103 && posY < 3 + scanY
																				&& (0x1280120 & clipFlags[posX][1 + posY]) == 0) {
																			posY++;
																		}
																		step++;
																		stepState = 1;
																	}
																}
															}
															// The three arrays form parallel lists indexed by
															// iconCount.
															PlayerList.minimapIcons[SceneLoader2.iconCount] = MapIcons.sprites[iconType];
															Node.iconX[SceneLoader2.iconCount] = posX;
															GameObjectDef.visibleIndices[SceneLoader2.iconCount] = posY;
															SceneLoader2.iconCount++;
														}
													}
													scanY++;
													scanRowState = 1;
												}
											}
											if (scanX >= 104) {
												return;
											}
											scanColumnState = 0;
										}
									}
									wallRowState = 0;
								}
							}
							rowState = 0;
						}
					}
					clearState = 0;
				} else {
					pixels[index] = 0;
					index++;
					clearState = 1;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.H(" + guard + ',' + plane + ')');
		}
	}

	static Text invBackLabel = TextFactory.create(true, "invback");
	static Text configAlias;
	static int retryCount;
	static Text gr3Label;
	/**
	 * A 500-int work array, released by unload.
	 */
	static int[] scratchBuffer = new int[500];
	private static Text loadedSpritesLabel;
	static int updateCount;
	static Text duelAcceptLabel = TextFactory.create(true, "Duell akzeptieren");
	static int classLoadCount;
	private static Text configLabel = TextFactory.create(true, "Loaded config");
	static int authCount;
	static Text spritesAlias;

	static {
		// Both aliases point to the same Text objects as the labels.
		loadedSpritesLabel = TextFactory.create(true, "Loaded sprites");
		unnamedLabel = TextFactory.create(true, "gr-Un:");
		configAlias = configLabel;
		gr3Label = TextFactory.create(true, "@gr3@");
		spritesAlias = loadedSpritesLabel;
	}

	static final ClientWiring createHandler(int i) {
		try {
			if (i != 200) {
				dispatchEvent(-82, -19);
			}
			classLoadCount++;
			try {
				// The class is looked up by name and instantiated reflectively. Any Throwable,
				// including a missing class, falls back to a new Progress.
				return (ClientWiring) Class.forName("bd").newInstance();
			} catch (Throwable throwable) {
			}
			return new Progress();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ga.K(" + i + ')');
		}
	}

	static int pendingCount;

	static Huffman huffman;

	/**
	 * Lets the sound sources run on by ticks samples that no output took, so that they keep time
	 * with the clock. The caller holds this class's lock, as setListener does.
	 */
	void process(int ticks) {
		// Does nothing when no listener is set.
		if (LabelSet.listener != null)
			LabelSet.listener.skip(ticks);
	}
}
