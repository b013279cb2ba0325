/*
 * Decodes a definition from an opcode stream into packed sprite-and-frame tables and builds model
 * copies with one or two of those frames applied, and also hosts the client's per-tick update and
 * several static helpers. readConfig(int, PacketBuffer) must run before any build method, because
 * those methods index frameIds, which stays null until opcode 1 is decoded. tick calls
 * processPacket up to 100 times, then encodes mouse samples, clicks, camera keys, focus changes,
 * slot drags and idle or keep-alive packets into Utils.outStream, advances timers and drifts, and
 * ends by writing the whole buffer to Counters.connection. processAll and changeObject apply timed
 * object changes to the shared scene and collision maps. setTarget, release and unload manage
 * SceneRenderer.activeLoader and clear the static texts, while enqueueEntity files requests into
 * the loaded and queued tables.
 */
import java.io.IOException;

/**
 * Definition decoded from an opcode stream by readConfig. Each frameIds entry packs a sprite id
 * in its high 16 bits and a frame in its low 16 bits. The build methods apply that frame to a copy
 * of the given model.
 */
final class SceneLoader extends BaseDefinition {
	/**
	 * Counts calls of applyOrientation; most other static ...Count fields here count calls of one
	 * method each in the same way, bumped near the method's start.
	 */
	static int queryCount;
	private static Text noResponseText = TextFactory.create(true, "No response from server)3");
	/**
	 * Stays -1 unless opcode 6 supplies an unsigned short.
	 */
	int modelType = -1;
	/**
	 * Filled by opcode 3 and passed to applyFrames in buildPair; whether it is null also decides
	 * the defaults updateFlags picks for sizeClass and animFrame.
	 */
	private int[] interleaveOrder;
	static int boundCount;
	/**
	 * One packed entry per frame from opcode 1; the build methods index it with their slot
	 * argument, so a slot outside the decoded count throws and is wrapped.
	 */
	int[] frameIds;
	static int loadCount;
	static int readCount;
	static int sendCount;
	/**
	 * The constructor sets -1; opcode 2 overwrites it with an unsigned short.
	 */
	int loopOffset;
	static int waitCount;
	static Text promptText;
	/**
	 * Packed like frameIds by opcode 12, but without a length table; buildTexture reads the entry
	 * at the same slot as frameIds and skips it when the slot is past its end.
	 */
	private int[] secondaryIndices;
	static int releaseCount;
	/**
	 * Static field initializers run in textual order before the static block, so this copies the
	 * value set on line 10. Placed above that line it would copy null.
	 */
	static Text noResponseCopy = SceneLoader.noResponseText;
	static int parseCount;
	/**
	 * Default 5 from this initializer, overwritten by the byte after opcode 5.
	 */
	int heightScale = 5;
	/**
	 * -1 from the constructor means unset; opcode 9 sets it, otherwise updateFlags resolves it.
	 */
	int animFrame;
	/**
	 * Parallel to frameIds: opcode 1 sizes both from the same count byte, so index k in each
	 * describes the same frame.
	 */
	int[] frameLengths;
	/**
	 * Set to the click x position when tick finds a path to the destination marker.
	 */
	static int lastTarget = 0;
	static int decodeCount;
	/**
	 * Stays -1 unless opcode 7 supplies an unsigned short.
	 */
	int colorId = -1;
	static DestinationMarker cacheHolder;
	static int tickCount;
	static int simpleBuildCount;
	/**
	 * The constructor sets 99; opcode 8 overwrites it with a byte.
	 */
	int brightness;
	static int pairBuildCount;
	/**
	 * Created with 10 in the static block and dropped by unload.
	 */
	static ActionTable queue;
	/**
	 * Opcode 4 sets this with no payload, so it can only go from false to true during decoding.
	 */
	boolean isSolid;
	static int applyCount;
	static Text nullText;
	/**
	 * -1 from the constructor means unset; opcode 10 sets it, otherwise updateFlags resolves it.
	 */
	int sizeClass;
	static Text stateText;
	static Text vmidText;
	private static Text gamescreenText;
	static int frameCounter;
	static int updateCount;
	static Text loadingText;
	private static Text defaultLoadingText;
	static int textureBuildCount;
	static Text timeoutText;
	/**
	 * The constructor sets 2; opcode 11 overwrites it with a byte.
	 */
	int rotation;
	static Text gamescreenAlt;

	static {
		// Runs after every static field initializer above it, so fields assigned here replace any
		// value those initializers gave.
		promptText = TextFactory.create(true, ")1");
		queue = new ActionTable(10);
		stateText = TextFactory.create(true, "Keine Antwort vom Server)3");
		frameCounter = 0;
		defaultLoadingText = TextFactory.create(true, "RuneScape is loading )2 please wait)3)3)3");
		vmidText = TextFactory.create(true, "backvmid2");
		// loadingText and defaultLoadingText refer to the same object until one of them is
		// reassigned.
		loadingText = defaultLoadingText;
		gamescreenText = TextFactory.create(true, "Loaded gamescreen");
		timeoutText = TextFactory.create(true, " Sekunde(Xn(Y -Ubertragen)3");
		// Both fields refer to one Text object; unload nulls each separately.
		gamescreenAlt = gamescreenText;
		nullText = TextFactory.create(true, "null");
	}

	/**
	 * Drops the static references so the texts, queue and cacheHolder can be collected; after this
	 * any code that reads them without a null check fails.
	 */
	public static void unload(int i) {
		try {
			nullText = null;
			timeoutText = null;
			noResponseText = null;
			cacheHolder = null;
			gamescreenAlt = null;
			gamescreenText = null;
			stateText = null;
			noResponseCopy = null;
			if (i != 1) {
				setTarget(6, (byte) -57);
			}
			vmidText = null;
			promptText = null;
			defaultLoadingText = null;
			loadingText = null;
			queue = null;
		} catch (RuntimeException e) {
			// Rethrows with a method tag and the argument values so a failure report shows the
			// call; object arguments appear only as null or {...}.
			throw ErrorWrapper.wrap(e, "s.G(" + i + ')');
		}
	}

	final Model createPoly(byte b, Model model, int index) {
		try {
			if (b >= -35)
				updateFlags((byte) -32);
			index = frameIds[index];
			applyCount++;
			// The sprite is looked up from the full entry before the mask below; masking first
			// would leave a high half of 0 and always select sprite 0.
			Sprite frames = PlayerAppearance.getSprite(true, index >> 16);
			index &= 0xffff;
			// With no sprite the caller still gets a fresh copy, just without a frame applied.
			if (frames == null)
				return model.copy(true);
			Model copy = model.copy(!frames.isTransparent(index, 100));
			copy.applyFrame(frames, index);
			return copy;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.L(" + b + ',' + (model != null ? "{...}" : "null") + ',' + index + ')');
		}
	}

	/**
	 * sizeClass and animFrame start at -1, meaning unset. This resolves each to 2 when interleaveOrder was
	 * read and 0 otherwise, leaving decoded values untouched.
	 */
	final void updateFlags(byte b) {
		try {
			tickCount++;
			// For the -32 that createPoly passes, (63 + 32) / 55 = 1 and the division succeeds;
			// any b from 9 to 117 makes the divisor 0, and the ArithmeticException is wrapped by
			// the catch.
			int i = 125 / ((63 - b) / 55);
			if (sizeClass == -1)
				if (interleaveOrder != null)
					sizeClass = 2;
				else
					sizeClass = 0;
			// sizeClass is resolved before this early return, so a decoded animFrame never keeps
			// sizeClass from being resolved.
			if (animFrame != -1)
				return;
			if (interleaveOrder != null)
				animFrame = 2;
			else
				animFrame = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.K(" + b + ')');
		}
	}

	static final void setTarget(int target, byte b) {
		try {
			// A b of 30 or less returns before sendCount is bumped, so such calls are not counted.
			if (b <= 30)
				return;
			sendCount++;
			if (SceneRenderer.activeLoader == null)
				return;
			// While musicDelay is nonzero, target only goes to Settings.musicVolume (and only with
			// a pending song), and nothing is enqueued.
			if (HashTable.musicDelay != 0) {
				if (AudioChannel.pendingSong != null)
					Settings.musicVolume = target;
				return;
			}
			// A negative MusicState.musicVolume blocks both the store and the enqueue.
			if (MusicState.musicVolume >= 0) {
				MusicState.musicVolume = target;
				SceneRenderer.activeLoader.enqueue(0, (byte) 28, target);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.N(" + target + ',' + b + ')');
		}
	}

	static final void tick(int i) {
		// Read once so every branch in this tick sees the same value even if the flag changes
		// meanwhile.
		boolean guard = client.controlFlag;
		try {
			if (NpcList.logoutDelay > 0)
				NpcList.logoutDelay--;
			updateCount++;
			if (Cache.updateTimer > 1)
				Cache.updateTimer--;
			// A disconnect request ends the tick right after checkInput, so no packet processing,
			// packets or flush happen in it.
			if (GameObjectDef.disconnectRequested) {
				GameObjectDef.disconnectRequested = false;
				PlayerAppearance.checkInput((byte) 72);
				return;
			}
			// handle at most 100 queued input events per tick
			int events = 0;
			// Stops at the first false from processPacket, or after 100 calls.
			while (events < 100 && (SceneRenderer.processPacket((byte) 102) || guard))
				events++;
			// Everything after this runs only in load states 30 and 35; other states get no
			// outgoing input packets and no flush.
			if (SceneLoader2.loadState != 30 && SceneLoader2.loadState != 35)
				return;
			// Losing focus in state 30 drops the pending click and button, drains advanceRing
			// until it returns false, and releases every key so none stays held.
			if (TaskUtil.focusLost && SceneLoader2.loadState == 30) {
				TerrainRenderer.clickButton = 0;
				SpriteDrawer.pressedButton = 0;
				while (TerrainRenderer.advanceRing((byte) -67)) {
				}
				// key and keyStep alternate: with keyStep 0 the bound is tested, then the next
				// pass clears keysDown[key]; for a length of 3 it clears 0, 1 and 2, then breaks.
				int key = 0;
				int keyStep;
				if (guard)
					keyStep = 1;
				else
					keyStep = 0;
				while (true) {
					if (keyStep != 0) {
						ResourceLoader.keysDown[key] = false;
						key++;
						keyStep = 0;
						continue;
					}
					if (key >= ResourceLoader.keysDown.length)
						break;
					keyStep = 1;
				}
			}
			ModelLoader.prepare(Utils.outStream, 3132, 19);
			// Holding mouseRecorder.lock keeps count, xs and ys consistent with other code that
			// locks it while the samples are encoded and compacted.
			synchronized (ErrorWrapper.mouseRecorder.lock) {
				recording: {
					// Unless ChatState.muted is true, the buffered samples are dropped and no
					// mouse packet is written.
					if (!ChatState.muted) {
						ErrorWrapper.mouseRecorder.count = 0;
						if (!guard)
							break recording;
					}
					// Sends when a click is pending (clickButton != 0) or at least 40 samples are
					// buffered.
					if (TerrainRenderer.clickButton != 0 || ErrorWrapper.mouseRecorder.count >= 40) {
						PlayerAppearance.mousePacketCount++;
						// The 0 byte reserves the length field; writeByteAt patches it once the
						// payload size is known.
						Utils.outStream.writeOpcode(-3, 230);
						Utils.outStream.writeByte((byte) 88, 0);
						// sent counts the samples consumed from the front of the buffer, written
						// or skipped as unchanged.
						int sent = 0;
						int start = Utils.outStream.offset;
						int index = 0;
						int mouseStep;
						if (guard)
							mouseStep = 1;
						else
							mouseStep = 0;
						while (true) {
							if (mouseStep != 0) {
								// Stops adding samples once the payload reaches 240 bytes;
								// leftover samples are kept and sent on a later tick.
								if (Utils.outStream.offset - start < 240) {
									int y = ErrorWrapper.mouseRecorder.ys[index];
									sent++;
									int x = ErrorWrapper.mouseRecorder.xs[index];
									clampX: {
										// Clamping to 0..764 and 0..502 keeps packed within 764 +
										// 765 * 502 = 384794, below 524287, so a real position
										// never collides with that marker value.
										if (x < 0) {
											x = 0;
											if (!guard)
												break clampX;
										}
										if (x > 764)
											x = 764;
									}
									clampY: {
										if (y < 0) {
											y = 0;
											if (!guard)
												break clampY;
										}
										if (y > 502)
											y = 502;
									}
									int packed = x + 765 * y;
									// The raw arrays are tested, not the clamped x and y; a (-1,
									// -1) sample is sent as 524287 and stored as the last
									// position.
									if (ErrorWrapper.mouseRecorder.ys[index] == -1 && ErrorWrapper.mouseRecorder.xs[index] == -1) {
										x = -1;
										y = -1;
										packed = 524287;
									}
									write: {
										// An unchanged position writes nothing and only raises
										// idleTicks, capped at 2047 so it fits bits 19-29 of the
										// int form.
										if (InputState.lastMouseX == x && y == MouseTrack.lastMouseY) {
											if (BaseDefinition.idleTicks >= 2047)
												break write;
											BaseDefinition.idleTicks++;
											if (!guard)
												break write;
										}
										int dx = x - InputState.lastMouseX;
										int dy = y - MouseTrack.lastMouseY;
										// The last position is stored before encoding, so the next
										// sample's delta is measured from this one.
										MouseTrack.lastMouseY = y;
										InputState.lastMouseX = x;
										// small moves are sent as a delta, larger ones as an absolute position
										if (BaseDefinition.idleTicks < 8 && dx >= -32 && dx <= 31 && dy >= -32 && dy <= 31) {
											dy += 32;
											dx += 32;
											// dy + 32 fills bits 0-5, dx + 32 bits 6-11 and
											// idleTicks bits 12-14; idle 2, dx -1, dy 3 give 8192
											// + 31 * 64 + 35 = 10211.
											Utils.outStream.writeShort(dy + (BaseDefinition.idleTicks << 12) + (dx << 6), 111);
											BaseDefinition.idleTicks = 0;
											if (!guard)
												break write;
										}
										if (BaseDefinition.idleTicks < 8) {
											// idleTicks below 8 sits in bits 19-21 above the
											// 19-bit position, with bit 23 set; idle 0 and
											// position 1540 give 8388608 + 1540 = 8390148.
											Utils.outStream.writeMedium((byte) -28, packed + (BaseDefinition.idleTicks << 19) + 8388608);
											BaseDefinition.idleTicks = 0;
											if (guard) {
												Utils.outStream.writeInt(packed + ((BaseDefinition.idleTicks << 19) - 1073741824), (byte) 7);
												BaseDefinition.idleTicks = 0;
											}
										} else {
											// Subtracting 1073741824 sets the top two bits of the
											// int, leaving idleTicks from 8 to 2047 in bits 19-29
											// and the position in bits 0-18.
											Utils.outStream.writeInt(packed + ((BaseDefinition.idleTicks << 19) - 1073741824), (byte) 7);
											BaseDefinition.idleTicks = 0;
										}
									}
									index++;
									mouseStep = 0;
									continue;
								}
							} else if (index < ErrorWrapper.mouseRecorder.count) {
								mouseStep = 1;
								continue;
							}
							break;
						}
						// Writes the number of payload bytes after start into the reserved byte; 3
						// two-byte deltas give 6.
						Utils.outStream.writeByteAt(i + 154057400, Utils.outStream.offset - start);
						shift: {
							// When all samples were consumed the buffer just empties; otherwise
							// the unsent tail moves to the front.
							if (ErrorWrapper.mouseRecorder.count <= sent) {
								ErrorWrapper.mouseRecorder.count = 0;
								if (!guard)
									break shift;
							}
							// With count 50 and sent 40, count becomes 10 and xs[0..9], ys[0..9]
							// receive entries 40..49.
							ErrorWrapper.mouseRecorder.count -= sent;
							int moved = 0;
							int moveStep;
							if (guard)
								moveStep = 1;
							else
								moveStep = 0;
							while (true) {
								if (moveStep != 0) {
									ErrorWrapper.mouseRecorder.xs[moved] = ErrorWrapper.mouseRecorder.xs[sent + moved];
									ErrorWrapper.mouseRecorder.ys[moved] = ErrorWrapper.mouseRecorder.ys[sent + moved];
									moved++;
									moveStep = 0;
									continue;
								}
								if (moved >= ErrorWrapper.mouseRecorder.count)
									break;
								moveStep = 1;
							}
						}
					}
				}
			}
			if (TerrainRenderer.clickButton != 0) {
				// The time since the previous click in units of 50; previousClickTime is updated
				// so the next click measures from this one.
				long elapsed = (CacheArchive.clickTime - ClickState.previousClickTime) / 50L;
				int clickY = LocaleText.clickY;
				ClickState.previousClickTime = CacheArchive.clickTime;
				GameState.clickPacketCount++;
				// Capped so the value fits the 12 bits above bit 20 in the packed int.
				if (elapsed > 4095L)
					elapsed = 4095L;
				clampClickY: {
					if (clickY < 0) {
						clickY = 0;
						if (!guard)
							break clampClickY;
					}
					if (clickY > 502)
						clickY = 502;
				}
				// Clamped to 0..764 like the mouse samples, so packed stays within the 19 position
				// bits.
				int clickX = ArchiveTable.clickX;
				if (clickX >= 0) {
					if (clickX > 764) {
						clickX = 764;
						if (guard)
							clickX = 0;
					}
				} else
					clickX = 0;
				int packed = clickX + clickY * 765;
				int rightClick = 0;
				if (TerrainRenderer.clickButton == 2)
					rightClick = 1;
				Utils.outStream.writeOpcode(73, 26);
				// Layout: elapsed in bits 20-31, bit 19 set when clickButton was 2, position in
				// bits 0-18. Example: 3 units, clickButton 1, position 1540 gives 3 << 20 + 1540 =
				// 3147268.
				Utils.outStream.writeIntChecked(i + 154057412, ((int) elapsed << 20) + ((rightClick << 19) + packed));
			}
			if (CameraTimer.sendDelay > 0)
				CameraTimer.sendDelay--;
			// Any of keys 96-99 marks the camera as moved; the packet waits until sendDelay has
			// run down.
			if (ResourceLoader.keysDown[96] || ResourceLoader.keysDown[97]
					|| ResourceLoader.keysDown[98] || ResourceLoader.keysDown[99])
				CameraState.moved = true;
			// Resetting sendDelay to 20 sends pitch and yaw at most once per 20 ticks while the
			// keys are held.
			if (CameraState.moved && CameraTimer.sendDelay <= 0) {
				CameraState.moved = false;
				SpriteDrawer.cameraPacketCount++;
				CameraTimer.sendDelay = 20;
				Utils.outStream.writeOpcode(66, 32);
				Utils.outStream.writeShort(BlockRequester.cameraPitch, 118);
				Utils.outStream.writeShortLE(-128, Text.cameraYaw);
			}
			// focusReported mirrors the last state sent, so each gain or loss of focus is reported
			// once, with 1 for gained and 0 for lost.
			if (ActionTable.focused && !ActionTable.focusReported) {
				ActionTable.focusReported = true;
				GameState.focusPacketCount++;
				Utils.outStream.writeOpcode(i ^ 0xf6d14577, 77);
				Utils.outStream.writeByte((byte) 88, 1);
			}
			if (!ActionTable.focused && ActionTable.focusReported) {
				GameState.focusPacketCount++;
				ActionTable.focusReported = false;
				Utils.outStream.writeOpcode(-108, 77);
				Utils.outStream.writeByte((byte) 88, 0);
			}
			MessageQueue.process(i + 154057408);
			if (SceneLoader2.loadState != 30 && SceneLoader2.loadState != 35)
				return;
			JavaRandom.update(-2);
			Progress.update(0);
			// Once this passes 750 the tick calls checkInput and returns without flushing.
			ConnectionTimer.timeoutTicks++;
			if (ConnectionTimer.timeoutTicks > 750) {
				PlayerAppearance.checkInput((byte) -118);
				return;
			}
			SceneLoader.processAll(-125);
			ErrorWrapper.updateActors(-16);
			PacketBuffer.tickOverheadText((byte) 109);
			// After pendingRedraw is set, clickDelay must reach 15 before the redraw it asks for
			// (2 tabs, 3 chatbox) is flagged; the drag release below sets clickDelay to 10,
			// leaving 5 ticks.
			if (HUD.pendingRedraw != 0) {
				Minimap.clickDelay++;
				if (Minimap.clickDelay >= 15) {
					if (HUD.pendingRedraw == 2)
						Camera.redrawTabs = true;
					if (HUD.pendingRedraw == 3)
						Chatbox.redrawNeeded = true;
					HUD.pendingRedraw = 0;
				}
			}
			// Adding 20 per tick takes crossCycle from 0 to 400 in 20 ticks, when the cross is
			// cleared.
			if (ObjectDefinition.crossType != 0) {
				Lighting.crossCycle += 20;
				if (Lighting.crossCycle >= 400)
					ObjectDefinition.crossType = 0;
			}
			ResourceLoader.tickCounter++;
			// dragTicks counts ticks since the press; moving more than 5 pixels from the start
			// point on either axis marks the press as a drag.
			if (SceneRenderer.pendingCount != 0) {
				SceneLoader2.dragTicks++;
				if (5 + client.dragStartX < StringTable.mouseX || StringTable.mouseX < client.dragStartX - 5
						|| Blitter.dragStartY + 5 < ModelLoader.pointerY || ModelLoader.pointerY < Blitter.dragStartY - 5)
					Dispatcher.dragMoved = true;
				// Release handling: pendingCount picks the area to redraw, then the press is
				// treated as a click unless it moved and lasted at least 5 ticks.
				if (SpriteDrawer.pressedButton == 0) {
					if (SceneRenderer.pendingCount == 2)
						Camera.redrawTabs = true;
					if (SceneRenderer.pendingCount == 3)
						Chatbox.redrawNeeded = true;
					SceneRenderer.pendingCount = 0;
					release: {
						// A click opens the menu when mouseButtonMode is 1 or shouldOpen agrees
						// and more than 2 options exist; otherwise it runs the last option, if
						// there is any.
						if (!Dispatcher.dragMoved || SceneLoader2.dragTicks < 5) {
							if ((InputState.mouseButtonMode == 1 || MenuOptions.shouldOpen((byte) 14, GameConfig.menuOptionCount - 1))
									&& GameConfig.menuOptionCount > 2) {
								MenuHandler.openMenu((byte) -19);
								if (!guard)
									break release;
							}
							if (GameConfig.menuOptionCount <= 0)
								break release;
							ActionHandler.handleMenuAction(GameConfig.menuOptionCount - 1, (byte) 25);
							if (!guard)
								break release;
						}
						// Cleared before Blitter.render so a value left from an earlier frame
						// cannot match dragWidgetId.
						Selection.componentId = -1;
						Blitter.render(-1);
						if (Selection.componentId == Cache.dragWidgetId && Utils.selectedSlot != Utils.dragSlot) {
							PathFinder.swapPacketCount++;
							UiConfig list = ErrorWrapper.getComponent(65535, Cache.dragWidgetId);
							// insert mode applies only with ObjectDefinition.insertMode 1, content
							// type 206 and a positive item id at dragSlot; otherwise the slots are
							// swapped.
							int insertMode = 0;
							if (ObjectDefinition.insertMode == 1 && list.contentType == 206)
								insertMode = 1;
							if (list.itemIds[Utils.dragSlot] <= 0)
								insertMode = 0;
							move: {
								if (!list.directSwap) {
									// Insert mode walks the item by adjacent swaps: from 2 to 5
									// swaps (2,3), (3,4), (4,5), and from 5 to 2 swaps (5,4),
									// (4,3), (3,2), shifting the items between by one.
									if (insertMode == 1) {
										int from = Utils.selectedSlot;
										int to = Utils.dragSlot;
										int slotStep;
										if (guard)
											slotStep = 1;
										else
											slotStep = 0;
										// shift the items one slot at a time until the dragged one is in place
										while (true) {
											if (slotStep != 0) {
												if (from <= to) {
													if (to <= from) {
														slotStep = 0;
														continue;
													}
													list.swapSlots(from, (byte) 115, from + 1);
													from++;
													if (!guard) {
														slotStep = 0;
														continue;
													}
												}
												list.swapSlots(from, (byte) 95, from - 1);
												from--;
												slotStep = 0;
												continue;
											}
											if (from == to) {
												if (guard)
													break;
												break move;
											}
											slotStep = 1;
										}
									}
									// The plain swap runs only when insertMode is 0; insert mode
									// leaves via break move once from equals to.
									list.swapSlots(Utils.selectedSlot, (byte) 54, Utils.dragSlot);
									if (!guard)
										break move;
								}
								// With directSwap the item and amount move to dragSlot and the
								// source becomes -1 and 0; whatever was at dragSlot is
								// overwritten.
								int from = Utils.selectedSlot;
								int to = Utils.dragSlot;
								list.itemIds[to] = list.itemIds[from];
								list.itemAmounts[to] = list.itemAmounts[from];
								list.itemIds[from] = -1;
								list.itemAmounts[from] = 0;
							}
							// The packet carries insertMode, selectedSlot, the widget id and
							// dragSlot, in that order.
							Utils.outStream.writeOpcode(87, 51);
							Utils.outStream.writeByteOffset(insertMode, 128);
							Utils.outStream.writeShort(Utils.selectedSlot, i ^ 0xf6d1453c);
							Utils.outStream.writeIntBigEndian(Cache.dragWidgetId, (byte) 7);
							Utils.outStream.writeByteShifted(Utils.dragSlot, i ^ 0xcc607e24);
						}
					}
					// Clearing clickButton here keeps the checks later in this tick from treating
					// the release as a click.
					Minimap.clickDelay = 10;
					TerrainRenderer.clickButton = 0;
				}
			}
			// tileX -1 means no marker; it is cleared after one pathfinding attempt whether or not
			// a path is found.
			if (DestinationMarker.tileX != -1) {
				int tileX = DestinationMarker.tileX;
				int tileY = DestinationMarker.tileY;
				boolean found = PathFinder.findPath((byte) 115, 0, 0, tileX, 0, 0, true, 0,
						GameState.localPlayer.pathY[0], 0, GameState.localPlayer.pathX[0], tileY);
				DestinationMarker.tileX = -1;
				if (found) {
					lastTarget = ArchiveTable.clickX;
					ObjectDefinition.crossType = 1;
					MinimapSide.crossY = LocaleText.clickY;
					Lighting.crossCycle = 0;
				}
			}
			// A left click while pendingInput is set only clears that input and is consumed.
			if (TerrainRenderer.clickButton == 1 && Cache.pendingInput != null) {
				Cache.pendingInput = null;
				Chatbox.redrawNeeded = true;
				TerrainRenderer.clickButton = 0;
			}
			ItemDefinition.handleMenuClick(-1);
			// Minimap and tab clicks are handled only while no chat interface is open.
			if (GameState.chatInterfaceId == -1) {
				SpriteSequence.handleMinimapClick(5);
				ObjectDefinition.selectTabByClick((byte) -50);
				MinimapSide.reset(true);
			}
			if (SpriteDrawer.pressedButton == 1 || TerrainRenderer.clickButton == 1)
				ModelCache.heldTicks++;
			fade: {
				if (InputState.chatOverlayId == -1 && PlayerAppearance.sidebarOverlayId == -1
						&& SceneSelector.mainOverlayId == -1) {
					// With no overlay open, fadeLevel counts down to 0; with any open, it counts
					// up to fadeMax and flags the redraw of the open areas on reaching it.
					if (OperationQueue.fadeLevel <= 0)
						break fade;
					OperationQueue.fadeLevel--;
					if (!guard)
						break fade;
				}
				if (ModelCombiner.fadeMax > OperationQueue.fadeLevel) {
					OperationQueue.fadeLevel++;
					if (OperationQueue.fadeLevel == ModelCombiner.fadeMax) {
						if (InputState.chatOverlayId != -1)
							Chatbox.redrawNeeded = true;
						if (PlayerAppearance.sidebarOverlayId != -1)
							Camera.redrawTabs = true;
					}
				}
			}
			PlayerAppearance.updateCameraSmoothing(28580);
			if (SpriteSequence.cameraLocked)
				TaskUtil.refresh((byte) 86);
			// Adds one to each of LabelSet.timers[0] through [4].
			int timer = 0;
			int timerStep;
			if (guard)
				timerStep = 1;
			else
				timerStep = 0;
			while (true) {
				if (timerStep != 0) {
					LabelSet.timers[timer]++;
					timer++;
					timerStep = 0;
					continue;
				}
				if (timer >= 5)
					break;
				timerStep = 1;
			}
			WorldLoader.handleTypedKeys((byte) 20);
			// When both idle counts exceed 4500, logoutDelay is set to 250 and an idle packet is
			// written.
			int mouseIdle = ChatState.getMouseIdleTicks(false);
			int keyIdle = SceneState.getKeyIdleTicks(true);
			// both mouse and keyboard idle for too long
			if (mouseIdle > 4500 && keyIdle > 4500) {
				NpcList.logoutDelay = 250;
				PlayerAppearance.resetIdle(i ^ 0xf6d131c1, 4000);
				MenuHandler.idleWarnings++;
				Utils.outStream.writeOpcode(-127, 100);
			}
			if (i != -154057396)
				enqueueEntity(-122, -9, -83, true, -10, (byte) -30, null);
			SpriteSequence.idlePacketTicks++;
			ObjectDefinition.angleDriftTimer++;
			// The timer is reset to 0 after passing 500, so a roll happens every 501 ticks.
			if (ObjectDefinition.angleDriftTimer > 500) {
				ObjectDefinition.angleDriftTimer = 0;
				// Each bit of the roll from 0 to 7 picks one drift to step; roll 5 (binary 101)
				// steps angleDrift and rotationDrift but not zoomDrift.
				int roll = (int) (Math.random() * 8.0);
				if ((4 & roll) == 4)
					Minimap.angleDrift += MinimapDrift.angleDriftStep;
				if ((2 & roll) == 2)
					ZoomDrift.zoomDrift += Compression.zoomDriftStep;
				if ((1 & roll) == 1)
					SpriteSequence.rotationDrift += ErrorWrapper.rotationDriftStep;
			}
			TaskUtil.pitchDriftTimer++;
			// Steps flip sign at bounds so each drift swings back: rotation at ±50 by 2, angle at
			// ±40 by 1, zoom at ±55 by 2, pitch at ±60 by 2, scale at -20 and +10 by 1.
			if (SpriteSequence.rotationDrift < -50)
				ErrorWrapper.rotationDriftStep = 2;
			// The pitch timer runs separately and uses only bits 1 and 2 of its own roll.
			if (TaskUtil.pitchDriftTimer > 500) {
				int roll = (int) (Math.random() * 8.0);
				TaskUtil.pitchDriftTimer = 0;
				if ((roll & 1) == 1)
					TerrainRenderer.pitchDrift += MenuHandler.pitchDriftStep;
				if ((roll & 2) == 2)
					PendingQueue.scaleDrift += InterfaceState.scaleDriftStep;
			}
			if (PendingQueue.scaleDrift < -20)
				InterfaceState.scaleDriftStep = 1;
			if (Minimap.angleDrift < -40)
				MinimapDrift.angleDriftStep = 1;
			if (PendingQueue.scaleDrift > 10)
				InterfaceState.scaleDriftStep = -1;
			if (Minimap.angleDrift > 40)
				MinimapDrift.angleDriftStep = -1;
			if (ZoomDrift.zoomDrift < -55)
				Compression.zoomDriftStep = 2;
			if (TerrainRenderer.pitchDrift < -60)
				MenuHandler.pitchDriftStep = 2;
			if (TerrainRenderer.pitchDrift > 60)
				MenuHandler.pitchDriftStep = -2;
			if (ZoomDrift.zoomDrift > 55)
				Compression.zoomDriftStep = -2;
			if (SpriteSequence.rotationDrift > 50)
				ErrorWrapper.rotationDriftStep = -2;
			// The first three drifts move the camera (its yaw and its focus), the other two the
			// minimap (its angle and zoom; also its dots and the clicks on it).
			CameraState.yawOffset = Minimap.angleDrift;
			// The drifts are copied into the camera and minimap fields after the step updates, so
			// those fields see this tick's values.
			CameraShakeX.offsetX = SpriteSequence.rotationDrift;
			CameraShakeY.offsetY = ZoomDrift.zoomDrift;
			TerrainRenderer.minimapAngleOffset = PlayerSet.minimapRotation = TerrainRenderer.idleTicks = TerrainRenderer.pitchDrift;
			Minimap.zoom = Connection.zoom = CameraState.zoom = PendingQueue.scaleDrift;
			// The keep-alive makes the buffer non-empty, so the flush below runs and resets
			// idlePacketTicks; it goes out only after more than 50 ticks without a write.
			if (SpriteSequence.idlePacketTicks > 50) {
				OperationQueue.keepAliveCount++;
				Utils.outStream.writeOpcode(i + 154057476, 195);
			}
			try {
				if (Counters.connection == null || Utils.outStream.offset <= 0)
					return;
				// The whole buffer goes out from index 0; resetting offset starts the next tick's
				// packets fresh, and on IOException the offset is left as it is.
				Counters.connection.write(Utils.outStream.offset, i + 154057396, Utils.outStream.data, 0);
				Utils.outStream.offset = 0;
				SpriteSequence.idlePacketTicks = 0;
			} catch (IOException e) {
				PlayerAppearance.checkInput((byte) -117);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.H(" + i + ')');
		}
	}

	private final void readConfig(int i, int opcode, PacketBuffer buffer) {
		try {
			readCount++;
			// Payload opcodes: 1 frames, 2 loopOffset, 3 interleaveOrder, 5 heightScale, 6
			// modelType, 7 colorId, 8 brightness, 9 animFrame, 10 sizeClass, 11 rotation, 12
			// secondaryIndices; 4 has none, and any opcode above 12 reads nothing, so the next
			// byte is taken as an opcode.
			if (opcode == 1) {
				int count = buffer.readUnsignedByte(20471);
				// The count is one unsigned byte, so at most 255 frames; every length is read
				// before any frame id.
				frameLengths = new int[count];
				for (int k = 0; k < count; k++)
					frameLengths[k] = buffer.readUnsignedShort((byte) -87);
				frameIds = new int[count];
				for (int k = 0; k < count; k++)
					frameIds[k] = buffer.readUnsignedShort((byte) -66);
				// The second pass of shorts becomes the high half. A low short of 5 and a high
				// short of 12 give 12 << 16 + 5 = 786437, which the builders split back into
				// sprite 12 (>> 16) and frame 5 (& 0xffff).
				for (int k = 0; k < count; k++)
					frameIds[k] = (buffer.readUnsignedShort((byte) -79) << 16)
							+ frameIds[k];
			} else if (opcode == 2)
				loopOffset = buffer.readUnsignedShort((byte) -72);
			else if (opcode == 3) {
				// With the -12719 the decode loop passes, i + 33190 is 20471, the same argument
				// the other byte reads use.
				int count = buffer.readUnsignedByte(i + 33190);
				interleaveOrder = new int[count + 1];
				for (int k = 0; k < count; k++)
					interleaveOrder[k] = buffer.readUnsignedByte(20471);
				// Entry count is the sentinel 9999999 after the count bytes read, so the array has at
				// least one element even when the count is 0.
				interleaveOrder[count] = 9999999;
			} else if (opcode == 4)
				isSolid = true;
			else if (opcode == 5)
				heightScale = buffer.readUnsignedByte(20471);
			else if (opcode != 6) {
				if (opcode == 7)
					colorId = buffer.readUnsignedShort((byte) -55);
				else if (opcode != 8) {
					if (opcode != 9) {
						if (opcode == 10)
							sizeClass = buffer.readUnsignedByte(20471);
						else if (opcode != 11) {
							if (opcode == 12) {
								int count = buffer.readUnsignedByte(20471);
								// Two passes like opcode 1: all low halves first, then all high
								// halves added above them.
								secondaryIndices = new int[count];
								for (int k = 0; count > k; k++)
									secondaryIndices[k] = buffer.readUnsignedShort((byte) -51);
								for (int k = 0; k < count; k++)
									secondaryIndices[k] = (buffer.readUnsignedShort((byte) -56) << 16)
											+ secondaryIndices[k];
							}
						} else
							rotation = buffer.readUnsignedByte(20471);
					} else
						animFrame = buffer.readUnsignedByte(20471);
				} else
					brightness = buffer.readUnsignedByte(20471);
			} else
				modelType = buffer.readUnsignedShort((byte) -118);
			// The decode loop passes -12719 and returns here; any other value first waits in
			// waitForThread.
			if (i == -12719)
				return;
			waitForThread((byte) 123);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.I(" + i + ',' + opcode + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	static final void release(int i) {
		try {
			releaseCount++;
			// Without an active loader nothing is flushed or shut down, and unload is skipped too.
			if (SceneRenderer.activeLoader == null)
				return;
			NativeCache.flush((byte) -81);
			if (HashTable.musicDelay > 0) {
				SceneRenderer.activeLoader.writeAndFlush(256, (byte) -55);
				HashTable.musicDelay = 0;
			}
			// activeLoader is cleared after shutdown, so later setTarget and release calls return
			// at once.
			SceneRenderer.activeLoader.shutdown(122);
			SceneRenderer.activeLoader = null;
			// i of 2 keeps the static texts; any other value also runs unload.
			if (i == 2)
				return;
			unload(78);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.E(" + i + ')');
		}
	}

	static final void enqueueEntity(int group, int priority, int file, boolean load,
			int flag, byte type, StringTable owner) {
		try {
			loadCount++;
			// The shift is done in int before widening to long; group 3, file 7 give 3 * 65536 + 7
			// = 196615.
			long key = (group << 16) + file;
			// An entry already in loadedEntries is left alone.
			if ((EntityDef) UiConfig.loadedEntries.get(-117, key) != null)
				return;
			EntityDef active = (EntityDef) RequestTables.urgentRequests.get(flag ^ 0x59, key);
			if (flag != -31)
				enqueueEntity(31, -6, 41, false, 68, (byte) 116, null);
			if (active != null)
				return;
			// A queued entry is promoted when load is true: unlinked, moved to loadedEntries,
			// stateIndex lowered and pendingWrites raised.
			EntityDef queued = (EntityDef) PlayerAppearance.queuedEntries.get(-40, key);
			if (queued != null) {
				if (load) {
					queued.unlinkQueue(-22056);
					UiConfig.loadedEntries.put(-1, key, queued);
					ModelList.stateIndex--;
					Compression.pendingWrites++;
				}
				return;
			}
			// A non-loading request is dropped when Sprite.cache already holds the key.
			if (!load && (EntityDef) Sprite.cache.get(-99, key) != null)
				return;
			EntityDef request = new EntityDef();
			request.loader = owner;
			request.checksum = priority;
			request.bodyLength = type;
			// Non-loading requests go to client.pool and queuedEntries and raise stateIndex;
			// loading ones go straight to loadedEntries and raise pendingWrites.
			if (!load) {
				client.pool.add(request, flag + 31);
				PlayerAppearance.queuedEntries.put(-1, key, request);
				ModelList.stateIndex++;
				return;
			}
			UiConfig.loadedEntries.put(flag ^ 0x1e, key, request);
			Compression.pendingWrites++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.F(" + group + ',' + priority + ',' + file + ',' + load + ',' + flag + ',' + type + ',' + (owner != null ? "{...}" : "null") + ')');
		}
	}

	final Model buildTexture(int slot, byte b, Model model) {
		try {
			int entry = frameIds[slot];
			Sprite frames = PlayerAppearance.getSprite(true, entry >> 16);
			int frame = entry & 0xffff;
			textureBuildCount++;
			if (b < 101)
				applyOrientation(102, false, null, -27);
			if (frames == null)
				return model.copy(true);
			Sprite frames2 = null;
			int frame2 = 0;
			// The same slot indexes both tables; a slot past secondaryIndices leaves frames2 null
			// and only the primary frame applies.
			if (secondaryIndices != null && slot < secondaryIndices.length) {
				int entry2 = secondaryIndices[slot];
				frames2 = PlayerAppearance.getSprite(true, entry2 >> 16);
				frame2 = entry2 & 0xffff;
			}
			// A low half of 65535 marks no second frame even when its sprite exists.
			if (frames2 != null && frame2 != 65535) {
				// The non-short-circuit & calls isTransparent on both frames; the flag is true
				// only when neither is transparent, and frames apply primary first, then
				// secondary.
				Model combined = model.copy(!frames.isTransparent(frame, 100) & !frames2.isTransparent(frame2, 100));
				combined.applyFrame(frames, frame);
				combined.applyFrame(frames2, frame2);
				return combined;
			}
			Model single = model.copy(!frames.isTransparent(frame, 100));
			single.applyFrame(frames, frame);
			return single;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"s.D(" + slot + ',' + b + ','
							+ (model != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * orientation & 3 is a quarter-turn count. With client.controlFlag false, the copy is rotated (1
	 * clockwise, 2 half turn, 3 counter-clockwise), the frame applied, and the opposite rotation
	 * then restores the orientation. A true flag returns null after the lookup.
	 */
	final Model applyOrientation(int orientation, boolean flag, Model model, int index) {
		boolean guard = client.controlFlag;
		try {
			// index is replaced by its packed entry, then split into sprite and frame like the
			// other builders.
			index = frameIds[index];
			queryCount++;
			Sprite frames = PlayerAppearance.getSprite(true, index >> 16);
			index &= 0xffff;
			if (flag)
				return null;
			if (frames == null)
				return model.copy(true);
			// Only the low two bits count; 102 & 3 = 2, a half turn.
			orientation &= 0x3;
			Model rotated = model.copy(!frames.isTransparent(index, 100));
			// rotate into place, apply the frame, then rotate back
			before: {
				if (orientation != 1) {
					if (orientation != 2) {
						if (orientation != 3)
							break before;
						rotated.rotate90();
						if (!guard)
							break before;
					}
					rotated.rotate180();
					if (guard)
						rotated.rotate270();
				} else
					rotated.rotate270();
			}
			// The frame applies between the two rotations; each before/after pair (270 and 90, 180
			// and 180, 90 and 270) adds up to a full turn.
			rotated.applyFrame(frames, index);
			if (orientation != 1) {
				if (orientation != 2) {
					if (orientation != 3)
						return rotated;
					rotated.rotate270();
					if (!guard)
						return rotated;
				}
				rotated.rotate180();
				if (!guard)
					return rotated;
			}
			rotated.rotate90();
			return rotated;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.C(" + orientation + ',' + flag + ',' + (model != null ? "{...}" : "null") + ',' + index + ')');
		}
	}

	final Model buildPair(SceneLoader other, int otherIndex, Model model,
			int index, byte b) {
		try {
			if (b != 97)
				unload(61);
			index = frameIds[index];
			pairBuildCount++;
			// With b = 97, b ^ 5 = 100, the same value the other builders pass to isTransparent.
			Sprite frames = PlayerAppearance.getSprite(true, index >> 16);
			index &= 0xffff;
			// Without its own sprite this delegates to the other definition; -74 is below -35, so
			// createPoly skips its updateFlags call.
			if (frames == null)
				return other.createPoly((byte) -74, model, otherIndex);
			// otherIndex is looked up in the other definition's frameIds, not this one's.
			otherIndex = other.frameIds[otherIndex];
			Sprite otherFrames = PlayerAppearance.getSprite(true, otherIndex >> 16);
			otherIndex &= 0xffff;
			if (otherFrames == null) {
				Model single = model.copy(!frames.isTransparent(index, b ^ 0x5));
				single.applyFrame(frames, index);
				return single;
			}
			Model combined = model
					.copy(!frames.isTransparent(index, b ^ 0x5) & !otherFrames.isTransparent(
							otherIndex, b ^ 0x5));
			// interleaveOrder stays null unless opcode 3 was decoded, and applyFrames receives it
			// as it is.
			combined.applyFrames(frames, index, otherFrames, otherIndex, interleaveOrder);
			return combined;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"s.B("
							+ (other != null ? "{...}"
									: "null")
							+ ',' + otherIndex + ','
							+ (model != null ? "{...}" : "null") + ','
							+ index + ',' + b + ')');
		}
	}

	final void readConfig(int i, PacketBuffer buffer) {
		try {
			if (i > -86)
				readConfig(63, null);
			decodeCount++;
			// opcode 0 terminates the definition
			for (/**/; /**/; /**/) {
				// Each opcode is one unsigned byte; the stream must end with a 0 for the loop to
				// stop.
				int opcode = buffer.readUnsignedByte(20471);
				if (opcode == 0)
					break;
				// -12719 makes the private overload skip waitForThread after each opcode.
				readConfig(-12719, opcode, buffer);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.M(" + i + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	static final void waitForThread(byte b) {
		try {
			waitCount++;
			synchronized (TextureCache.lock) {
				// Waits only when waitState is nonzero, setting it to 1 first; one wait is done,
				// and an interrupt is swallowed and also ends it.
				if (ModelList.waitState != 0) {
					ModelList.waitState = 1;
					try {
						TextureCache.lock.wait();
					} catch (InterruptedException e) {
					}
				}
				// For the 123 that readConfig passes, (16 - 123) / 63 = -1; any b from -46 to 78
				// makes the divisor 0 and the exception is wrapped.
				int i = 39 / ((16 - b) / 63);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.J(" + b + ')');
		}
	}

	final Model buildSimple(int index, int i1, Model model) {
		try {
			index = frameIds[index];
			if (i1 != -865798288)
				unload(92);
			simpleBuildCount++;
			Sprite frames = PlayerAppearance.getSprite(true, index >> 16);
			index &= 0xffff;
			// Same lookup as createPoly, but through copyShallow in place of copy.
			if (frames == null)
				return model.copyShallow(true);
			Model copy = model.copyShallow(!frames.isTransparent(index, 100));
			copy.applyFrame(frames, index);
			return copy;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "s.A(" + index + ',' + i1 + ',' + (model != null ? "{...}" : "null") + ')');
		}
	}

	public SceneLoader() {
		// Field initializers run before this body, so modelType, heightScale and colorId already
		// hold their defaults; readConfig later overwrites what it decodes.
		animFrame = -1;
		loopOffset = -1;
		brightness = 99;
		sizeClass = -1;
		isSolid = false;
		rotation = 2;
	}

	static Text fontFile;

	static int targetX;

	static int option45Count;

	/** Lit location models by id, type and orientation (ObjectDef.getModel). */
	static Cache modelCache = new Cache(500);


	/**
	 * Runs the queued object changes once a tick. A change waits delay ticks, then puts its object
	 * (id, rotation, shape) on its layer; a duration above 0 counts down to the end, where the
	 * previous object comes back and the change leaves the queue (-1 keeps it for good). A change
	 * that puts back what was there already leaves at once.
	 */
	static void processAll(int guard) {
		for (SpawnEntry entry = ErrorWrapper.pool.first(32); entry != null; entry = ErrorWrapper.pool.next(83)) {
			// duration is checked before delay, so a change whose duration reaches 0 restores its
			// old object and leaves without another delay step; duration 1 ends on the next call.
			if (entry.duration > 0)
				entry.duration--;
			if (entry.duration == 0) {
				changeObject(entry.level, entry.localX, entry.localY, entry.layer, entry.previousId, entry.previousRotation,
						entry.previousShape);
				ErrorWrapper.pool.remove(entry);
				continue;
			}
			if (entry.delay > 0)
				entry.delay--;
			// A delay of 2 applies the change on the second call; setting -1 afterwards keeps it
			// from being applied again.
			if (entry.delay == 0) {
				changeObject(entry.level, entry.localX, entry.localY, entry.layer, entry.objectId, entry.rotation, entry.shape);
				entry.delay = -1;
				// The change leaves when the id is unchanged and either nothing was there before
				// (-1) or the rotation and shape match too.
				if (entry.objectId == entry.previousId && (entry.previousId == -1
						|| entry.rotation == entry.previousRotation && entry.shape == entry.previousShape))
					ErrorWrapper.pool.remove(entry);
			}
		}
	}

	/**
	 * Replaces the object on one layer of tile (x, y) (0 wall, 1 wall decoration, 2 interactive
	 * object, 3 ground decoration) in the scene and the collision map by the object id (none when
	 * -1) of the given rotation and shape.
	 */
	static void changeObject(int plane, int x, int y, int layer, int id, int rotation, int shape) {
		// Only tiles 1 to 102 on each axis are changed; calls for the outer ring return without
		// effect.
		if (x < 1 || y < 1 || x > 102 || y > 102)
			return;
		// In low-memory mode only the current plane is edited.
		if (ModelList.lowMemory && plane != UiConfig.currentPlane)
			return;
		Scene scene = SceneLoader.scene;
		// Objects on a tile under a bridge block the plane below theirs
		int level = plane;
		if ((TextureCache.tileSettings[1][x][y] & 2) == 2)
			level--;
		// Plane 0 with the bridge flag gives level -1, so no collision map is touched.
		CollisionMap map = level >= 0 ? SceneLoader2.collisionMaps[level] : null;
		int uid = 0;
		// A uid of 0 means the layer is empty; a layer outside 0-3 also leaves 0, so nothing is
		// removed.
		if (layer == 0)
			uid = scene.getWallUid(plane, x, y);
		else if (layer == 1)
			uid = scene.getWallDecorationUid(plane, x, y);
		else if (layer == 2)
			uid = scene.getObjectUid(plane, x, y);
		else if (layer == 3)
			uid = scene.getGroundDecorationUid(plane, x, y);
		if (uid != 0) {
			int config = scene.getConfig(plane, x, y, uid);
			// Bits 14-28 of the uid hold the old id: (1234 << 14) + 5 gives 1234.
			int oldId = uid >> 14 & 0x7fff;
			// Shape is config bits 0-4 and rotation bits 6-7; config 74 gives shape 74 & 31 = 10
			// and rotation 74 >> 6 & 3 = 1.
			int oldShape = config & 0x1f;
			int oldRotation = config >> 6 & 3;
			// The old definition supplies the solid, walkable, size and interact values used to
			// undo its collision flags.
			ObjectDef old = ObjectDefLoader.forId(-26274, oldId);
			if (layer == 0) {
				scene.removeWall(plane, x, y);
				if (old.solid && map != null)
					map.removeWallFlags(oldShape, x, oldRotation, old.walkable, 32768, y);
			} else if (layer == 1) {
				scene.removeWallDecoration(plane, x, y);
			} else if (layer == 2) {
				scene.removeObject(plane, x, y);
				// Both sizes are checked against both axes, so the footprint stays inside the
				// 104-tile map whichever way it is rotated.
				if (old.solid && map != null && x + old.sizeX < 104 && y + old.sizeX < 104 && x + old.sizeY < 104 && y + old.sizeY < 104)
					map.blockRectangle(old.walkable, 131072, old.sizeX, y, old.sizeY, x, oldRotation);
			} else if (layer == 3) {
				scene.removeGroundDecoration(plane, x, y);
				// Ground decorations change collision only when solid with interactType 1.
				if (old.solid && old.interactType == 1 && map != null)
					map.clearFlagsMask(x, false, y);
			}
		}
		// The scene is built already and took its shadows then; buildTerrain let go of the plane's
		// shadow map, so the new object's shadow goes to a spare one that nothing reads.
		if (id >= 0 && ActionTable.shadowMaps[plane] == null)
			ActionTable.shadowMaps[plane] = new byte[105][105];
		// A negative id leaves the layer empty after the removal above.
		if (id >= 0)
			GameWorld.placeObject((byte) -97, shape, map, y, x, rotation, plane, id, scene);
	}

	static Cache sceneCache = new Cache();

	/** The scene graph of the loaded map, made once and emptied for each new region. */
	static Scene scene = new Scene();

	static int markerX;
}
