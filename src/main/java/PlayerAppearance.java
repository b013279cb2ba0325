/**
 * Holds a player's appearance and attachment state, and gathers static client routines for
 * local-player movement, sprite caching, camera smoothing, friend and ignore widgets, music fades
 * and private chat drawing. readAppearance reads a buffer into the equipment, colours, animation
 * ids, name, level and size fields and hands them to modelBuilder. buildPlayerModel then asks
 * modelBuilder for a frame model and merges a spot animation and a timed follow model into it.
 * Static Text labels are built in the static block, and clearTextCache nulls them. Many static
 * methods raise their own call counter first, and errors are rethrown through ErrorWrapper with
 * the method tag and arguments.
 */
final class PlayerAppearance extends Blitter {
	/**
	 * Call counters: initCount counts initMenuState calls, drawCount updateMusic, pathCount
	 * handleDialogOption, readCount readAppearance, divCount tickCounter and checkCount
	 * checkInput.
	 */
	static int initCount;
	static int drawCount;
	static Text takeLabel;
	int followMinY;
	static int pathCount;
	/**
	 * followX, followY, anchorY and anchorZ give the offset that buildPlayerModel moves
	 * followModel by before merging, as (followX - x, followY - anchorY, anchorZ - y), and then
	 * moves it back.
	 */
	int followX;
	static int rangeCheckCount;
	static int checkCount;
	/**
	 * Created once by readAppearance and reused. While it is null, hasModel returns false and
	 * buildPlayerModel returns null.
	 */
	ActionHandler modelBuilder;
	int anchorY;
	static int readCount;
	/**
	 * Set from the turnSpeed of the last equipped item (id 512 or above) whose turnSpeed is
	 * non-zero, and 0 otherwise.
	 */
	int baseLevel;
	int anchorZ;
	int animFrame;
	static int divCount;

	static final void readLocalPlayerMovement(int i) {
		try {
			updateCount++;
			if (i != -20)
				handleDialogOption(null, -114);
			// Bit reads need this switch from byte access. The first bit read is 0 when the local
			// player has no movement and no update this cycle.
			TerrainRenderer.inStream.startBitAccess(-30816);
			if (TerrainRenderer.inStream.readBits(-128, 1) == 0)
				return;
			int moveType = TerrainRenderer.inStream.readBits(-127, 2);
			if (moveType == 0) {
				// Type 0 queues 2047 into pendingIndices without moving. Types 1 to 3 queue it
				// only when their update bit reads 1.
				UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = 2047;
				return;
			}
			if (moveType == 1) {
				int direction = TerrainRenderer.inStream.readBits(110 ^ i, 3);
				// A single step in one of eight 3-bit directions, passing false. Type 2 below
				// takes two steps and passes true for each.
				GameState.localPlayer.step(i ^ 0xffffff84, direction, false);
				if (TerrainRenderer.inStream.readBits(-126, 1) == 1)
					UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = 2047;
				return;
			}
			if (moveType == 2) {
				int firstDirection = TerrainRenderer.inStream.readBits(-126, 3);
				GameState.localPlayer.step(105, firstDirection, true);
				int secondDirection = TerrainRenderer.inStream.readBits(-126, 3);
				GameState.localPlayer.step(123, secondDirection, true);
				if (TerrainRenderer.inStream.readBits(i - 107, 1) == 1)
					UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = 2047;
				return;
			}
			if (moveType == 3) {
				// For type 3 the update bit comes first, ahead of the position fields.
				if (TerrainRenderer.inStream.readBits(-128, 1) == 1)
					UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = 2047;
				// A 1 here makes setPosition() drop the queued steps; the order y, plane, x is fixed by
				// the stream.
				int discardQueue = TerrainRenderer.inStream.readBits(-126, 1);
				int localY = TerrainRenderer.inStream.readBits(-126, 7);
				UiConfig.currentPlane = TerrainRenderer.inStream.readBits(-127, 2);
				// The new plane is copied into UiConfig.level and WorldState.currentLevel, so
				// later reads see one plane.
				UiConfig.level = WorldState.currentLevel = UiConfig.currentPlane;
				int localX = TerrainRenderer.inStream.readBits(-127, 7);
				// The x and y read here are 7-bit values in the range 0 to 127, passed to
				// setPosition as x, flag, true, y.
				GameState.localPlayer.setPosition(localX, discardQueue == 1, true, localY);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.CA(" + i + ')');
		}
	}

	final boolean hasModel(int i) {
		try {
			// True only when a model builder exists and i is 28619. With no builder the result is
			// false whatever i is.
			hasCount++;
			if (modelBuilder == null)
				return false;
			if (i != 28619)
				return false;
			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.E(" + i + ')');
		}
	}

	static final Sprite loadCachedSprite(boolean valid, int spriteId) {
		try {
			tempCount++;
			if (!valid)
				loadCachedSprite(true, 100);
			// Looks in the shared cache first. On a miss the sprite is loaded from the sprites
			// archive and media resources, and it is stored only if loading gave a sprite. A
			// failed load returns null and is tried again on the next call.
			Sprite sprite = SpriteStore.cache.lookup(spriteId, -116);
			if (sprite != null)
				return sprite;
			sprite = SpriteLoader.load(Archives.sprites, false, Resources.media, 5807, spriteId);
			if (sprite != null)
				SpriteStore.cache.store(spriteId, sprite, 304);
			return sprite;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.D(" + valid + ',' + spriteId + ')');
		}
	}

	static final void initMenuState(int i) {
		try {
			// Replaces any earlier MenuState with a fresh one.
			World.menuState = new MenuState();
			initCount++;
			if (i == -10224)
				return;
			updateMusic((byte) 116);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.F(" + i + ')');
		}
	}

	static final void tickCounter(byte i) {
		try {
			// Runs the main queue once per call.
			Queues.mainQueue.run((byte) -108);
			divCount++;
			int guard = 12 / ((i - 24) / 40);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.A(" + i + ')');
		}
	}

	final Model buildPlayerModel(boolean clearLabel) {
		// flowFlag is read once, so every branch below sees the same value during the call.
		boolean flowFlag = client.flowFlag;
		try {
			timeoutCount++;
			if (modelBuilder == null)
				return null;
			SceneLoader animation = null;
			// An action animation is used only when one is set and its delay has run down to 0.
			if (animationId != -1 && animationDelay == 0)
				animation = SceneRenderer.getSequence(animationId, (byte) -128);
			if (clearLabel)
				verifiedLabel = null;
			SceneLoader movement = null;
			// No movement sequence is used while hidden. It is also skipped when the movement
			// animation is the stand animation and an action animation is playing, so the action
			// is not mixed with standing.
			if (movementAnimation != -1 && !hidden) {
				if (standAnimation != movementAnimation || animation == null)
					movement = SceneRenderer.getSequence(movementAnimation, (byte) -126);
			}
			Model model = modelBuilder.buildSprite(frame, movementFrame, movement, animation,
					(byte) -119);
			if (model == null)
				return null;
			// Height is recomputed on each build, and the player's height field follows the new
			// model.
			model.computeHeight();
			height = model.modelHeight;
			// The spot-animation model is raised by effectHeight, then joined with the body into a
			// new two-part model. If the spot model is missing, the body is returned alone.
			if (!hidden && effectId != -1 && effectFrame != -1) {
				Model spotModel = SpotAnimations.getSpotAnimation(122, effectId).getModel(25187, effectFrame);
				if (spotModel != null) {
					spotModel.translate(0, -effectHeight, 0);
					Model[] parts = { model, spotModel };
					model = new Model(parts, 2, true);
				}
			}
			if (!hidden && followModel != null) {
				// The follow model shows only while frameTick lies in [followStart, followTimer).
				// Once the timer has passed it is dropped for good, so a second clause is not
				// needed to hide it.
				if (followTimer <= GameObjectDef.frameTick)
					followModel = null;
				if (GameObjectDef.frameTick >= followStart && followTimer > GameObjectDef.frameTick) {
					Model followPart = followModel;
					Model[] parts = { model, followPart };
					// followModel is the model object that the next merge reads, so it is moved
					// into place, merged, then restored, rather than copied.
					followPart.translate(followX - x, followY - anchorY,
							anchorZ - y);
					// Turn the attached model to the entity's orientation before merging
					rotateIn: {
						// With flowFlag false: orientation 512 gets three quarter-turns, 1024 gets
						// two and 1536 gets one. Any other value gets none.
						if (orientation != 512) {
							if (orientation != 1024) {
								if (orientation != 1536)
									break rotateIn;
								followPart.rotate90();
								if (!flowFlag)
									break rotateIn;
							}
							followPart.rotate90();
							followPart.rotate90();
							if (flowFlag) {
								followPart.rotate90();
								followPart.rotate90();
								followPart.rotate90();
							}
						} else {
							followPart.rotate90();
							followPart.rotate90();
							followPart.rotate90();
						}
					}
					model = new Model(parts, 2, true);
					// Turn it back so the shared model is left unchanged
					rotateOut: {
						// With flowFlag false, each orientation gets the turns that make its total
						// four. For example 512 gets 3 + 1 and 1536 gets 1 + 3, which returns the
						// model to its first facing.
						if (orientation == 512) {
							followPart.rotate90();
							if (!flowFlag)
								break rotateOut;
						}
						if (orientation != 1024) {
							if (orientation == 1536) {
								followPart.rotate90();
								followPart.rotate90();
								followPart.rotate90();
								if (flowFlag) {
									followPart.rotate90();
									followPart.rotate90();
								}
							}
						} else {
							followPart.rotate90();
							followPart.rotate90();
						}
					}
					followPart.translate(x - followX, anchorY - followY,
							y - anchorZ);
				}
			}
			// The result is flagged dynamic before it is returned, on both the merged and the
			// plain path.
			model.dynamic = true;
			return model;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.G(" + clearLabel + ')');
		}
	}

	int combatLevel = 0;
	static int matchCount;
	private static Text verifiedLabel;
	int followY;
	int bodyType;
	boolean hidden;

	public static void clearTextCache(int i) {
		try {
			// verifiedLabel and activeGreen point at the same Text, and so do takeLabelCache and
			// takeLabel, and alreadyFriendMessage and friendListMessage. Each pair is nulled
			// together here.
			activeGreen = null;
			cancelLabel = null;
			textureCache = null;
			alreadyFriendMessage = null;
			takeLabelCache = null;
			friendListMessage = null;
			takeLabel = null;
			audioChannel = null;
			multiwayOverlay = null;
			verifiedLabel = null;
			if (i < -48)
				return;
			updateWidgetState(null, 105);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.BA(" + i + ')');
		}
	}

	static final void updateCameraSmoothing(int i) {
		boolean flowFlag = client.flowFlag;
		try {
			cameraCount++;
			// The focus point is the local player's position plus the shake offsets.
			int targetX = GameState.localPlayer.x + CameraShakeX.offsetX;
			int targetY = GameState.localPlayer.y + CameraShakeY.offsetY;
			// When the camera is more than 500 units from the target on either axis it jumps to
			// the target. Otherwise it eases in.
			if (Scene.cameraX - targetX < -500
					|| Scene.cameraX - targetX > 500
					|| SceneState.cameraY - targetY < -500
					|| SceneState.cameraY - targetY > 500) {
				SceneState.cameraY = targetY;
				Scene.cameraX = targetX;
			}
			if (targetX != Scene.cameraX)
				Scene.cameraX += (targetX - Scene.cameraX) / 16;
			// A position divided by 128 gives the tile.
			int tileX = Scene.cameraX >> 7;
			if (SceneState.cameraY != targetY)
				SceneState.cameraY += (targetY - SceneState.cameraY) / 16;
			int tileY = SceneState.cameraY >> 7;
			yawKeys: {
				// Key 96 moves yawSpeed halfway toward -24 and key 97 halfway toward +24. With
				// neither held, the speed halves each call, so turning slows down rather than
				// stopping at once.
				if (Keyboard.pressed[96]) {
					CameraYaw.yawSpeed += (-CameraYaw.yawSpeed - 24) / 2;
					if (!flowFlag)
						break yawKeys;
				}
				if (!Keyboard.pressed[97]) {
					CameraYaw.yawSpeed /= 2;
					if (flowFlag)
						CameraYaw.yawSpeed += (24 - CameraYaw.yawSpeed) / 2;
				} else
					CameraYaw.yawSpeed += (24 - CameraYaw.yawSpeed) / 2;
			}
			pitchKeys: {
				// Key 98 moves pitchSpeed halfway toward +12 and key 99 halfway toward -12. With
				// neither held the speed halves.
				if (Keyboard.pressed[98]) {
					CameraPitch.pitchSpeed += (12 - CameraPitch.pitchSpeed) / 2;
					if (!flowFlag)
						break pitchKeys;
				}
				if (Keyboard.pressed[99]) {
					CameraPitch.pitchSpeed += (-12 - CameraPitch.pitchSpeed) / 2;
					if (flowFlag)
						CameraPitch.pitchSpeed /= 2;
				} else
					CameraPitch.pitchSpeed /= 2;
			}
			Text.cameraPitch += CameraPitch.pitchSpeed / 2;
			Settings.cameraYaw =
					(Settings.cameraYaw + CameraYaw.yawSpeed / 2 & 0x7ff);
			int maxRise = 0;
			if (Text.cameraPitch < 128)
				Text.cameraPitch = 128;
			if (i != 28580)
				cancelLabel = null;
			if (Text.cameraPitch > 383)
				Text.cameraPitch = 383;
			// The minimap (its image, compass, dots and clicks) and the camera packet go by the same angles.
			Camera.minimapAngle = TerrainRenderer.cameraYaw = BlockRequester.angle = Text.cameraYaw = Settings.cameraYaw;
			BlockRequester.cameraPitch = Text.cameraPitch;
			int centreHeight = Scene.getTileHeight(SceneState.cameraY, UiConfig.currentPlane, false, Scene.cameraX);
			// Largest height difference between the focus tile and the 9x9 tiles around it
			if (tileX > 3 && tileY > 3 && tileX < 100 && tileY < 100) {
				int x = tileX - 4;
				// With flowFlag false, this state machine visits x from tileX-4 to tileX+4 and,
				// for each x, y from tileY-4 to tileY+4, which is 81 tiles.
				int rowState = flowFlag ? 0 : 1;
				rows: while (true) {
					if (rowState == 0) {
						int y = tileY - 4;
						int columnState = flowFlag ? 0 : 1;
						while (true) {
							if (columnState != 0) {
								if (tileY + 4 < y) {
									x++;
									rowState = 1;
									continue rows;
								}
								columnState = 0;
								continue;
							}
							int plane = UiConfig.currentPlane;
							// A tile with bit 2 set in plane 1's settings has its height read one
							// plane higher. Below plane 3 only, so the index stays within the
							// height data.
							if (plane < 3
									&& (TextureCache.tileSettings[1][x][y] & 0x2) == 2)
								plane++;
							int rise = (centreHeight - GameScreen.tileData[plane][x][y]);
							if (maxRise < rise)
								maxRise = rise;
							y++;
							columnState = 1;
						}
					}
					if (tileX + 4 < x)
						break;
					rowState = 0;
				}
			}
			// The largest rise is scaled by 192 and kept within 32768 to 98048. For example, a
			// rise of 300 gives 57600. The camera height then moves 1/24 of the gap when rising
			// and 1/80 when falling, so it lifts faster than it drops.
			maxRise *= 192;
			if (maxRise > 98048)
				maxRise = 98048;
			if (maxRise < 32768)
				maxRise = 32768;
			if (maxRise > AudioChannel.cameraHeight) {
				AudioChannel.cameraHeight += (maxRise - AudioChannel.cameraHeight) / 24;
				return;
			}
			if (maxRise < AudioChannel.cameraHeight) {
				AudioChannel.cameraHeight += (maxRise - AudioChannel.cameraHeight) / 80;
				return;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.DA(" + i + ')');
		}
	}

	/**
	 * Built at class load, before the static block runs.
	 */
	static Text multiwayOverlay = TextFactory.create(true, "overlay_multiway");
	int followMaxY;
	static Text activeGreen;
	private static Text takeLabelCache;
	Model followModel;
	int followMinX;
	int sizeClass;
	static int timeoutCount;
	static int widgetCount;
	static int cameraCount;
	static int displayCount;
	static int soundCount;
	int followTimer;
	static int tempCount;
	static int hasCount;
	static int updateCount;
	int followStart;
	Text nameText;
	static int flagCount;
	static HashTable textureCache;
	int followMaxX;
	static boolean notifyFlag;
	static Text friendListMessage;
	static Text cancelLabel;
	static int selectedOption;
	private static Text alreadyFriendMessage;
	static AudioChannel audioChannel;

	static {
		verifiedLabel = TextFactory.create(true, "green:");
		activeGreen = verifiedLabel;
		takeLabelCache = TextFactory.create(true, "Take");
		takeLabel = takeLabelCache;
		// A hash table with 4096 buckets, which clearTextCache drops.
		textureCache = new HashTable(4096);
		notifyFlag = false;
		cancelLabel = TextFactory.create(true, "Abbrechen");
		alreadyFriendMessage = TextFactory.create(true, " is already on your friend list");
		friendListMessage = alreadyFriendMessage;
		// -1 means no option is selected, which isAcceptedTarget compares against for target type
		// 1.
		selectedOption = -1;
	}

	final void readAppearance(byte i, PacketBuffer buffer) {
		try {
			readCount++;
			// Reading restarts from offset 0, so the buffer must hold only this appearance block.
			buffer.offset = 0;
			int[] equipment = new int[12];
			int transformId = -1;
			int gender = buffer.readUnsignedByte(20471);
			animFrame = buffer.readByte(128);
			bodyType = buffer.readByte(128);
			baseLevel = 0;
			// Each slot is one byte 0 for empty, or two bytes making an id from 1 to 65535. For
			// example, bytes 2 and 10 give 522, an item since it is 512 or more, with catalog id
			// 10.
			for (int slot = 0; slot < 12; slot++) {
				int high = buffer.readUnsignedByte(20471);
				if (high == 0)
					equipment[slot] = 0;
				else {
					// The two bytes form a 16-bit id. A first byte of
					// 0 reads a single byte and leaves the slot empty.
					equipment[slot] = (high << 8) + buffer.readUnsignedByte(20471);
					// 65535 in the first slot means a transform id follows. The loop stops there
					// and the other slots stay 0, so their bytes are not in the buffer.
					if (slot == 0 && equipment[0] == 65535) {
						transformId = buffer.readUnsignedShort((byte) -95);
						break;
					}
					if (equipment[slot] >= 512) {
						int itemLevel = Catalog.item(equipment[slot] - 512, 0).turnSpeed;
						if (itemLevel != 0)
							baseLevel = itemLevel;
					}
				}
			}
			int[] colors = new int[5];
			for (int part = 0; part < 5; part++) {
				int color = buffer.readUnsignedByte(20471);
				// A colour index outside its part's designColors table falls back to 0, so a bad
				// byte cannot index past the table.
				if (color < 0 || AudioChannel.designColors[part].length <= color)
					color = 0;
				colors[part] = color;
			}
			standAnimation = buffer.readUnsignedShort((byte) -64);
			// 65535 marks an unused animation, stored as -1. The same rule holds for each
			// animation id read below.
			if (standAnimation == 65535)
				standAnimation = -1;
			turnAnimation = buffer.readUnsignedShort((byte) -36);
			if (turnAnimation == 65535)
				turnAnimation = -1;
			// The idle turn animation starts out the same as the turn animation.
			idleTurnAnimation = turnAnimation;
			if (i >= -21)
				bodyType = -96;
			walkAnimation = buffer.readUnsignedShort((byte) -88);
			if (walkAnimation == 65535)
				walkAnimation = -1;
			turnAroundAnimation = buffer.readUnsignedShort((byte) -128);
			if (turnAroundAnimation == 65535)
				turnAroundAnimation = -1;
			turnRightAnimation = buffer.readUnsignedShort((byte) -88);
			if (turnRightAnimation == 65535)
				turnRightAnimation = -1;
			turnLeftAnimation = buffer.readUnsignedShort((byte) -50);
			if (turnLeftAnimation == 65535)
				turnLeftAnimation = -1;
			runAnimation = buffer.readUnsignedShort((byte) -87);
			if (runAnimation == 65535)
				runAnimation = -1;
			// The name arrives as a packed long, then decoded and formatted.
			nameText = NameCodec.decodeName(buffer.readLong(true), -89).formatName(1);
			combatLevel = buffer.readUnsignedByte(20471);
			sizeClass = buffer.readUnsignedShort((byte) -51);
			if (modelBuilder == null)
				modelBuilder = new ActionHandler();
			// The gender byte counts as female only when it is exactly 1. Colours, equipment and
			// the transform id (-1 when none) go to the builder together.
			modelBuilder.setState(gender == 1, colors, equipment, (byte) -106, transformId);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.U(" + i + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	static final void updateWidgetState(UiConfig widget, int i) {
		boolean flowFlag = client.flowFlag;
		try {
			widgetCount++;
			int contentType = widget.contentType;
			// The first test picks the friend-name ranges 1–100 and 701–800. The next picks the
			// friend-world ranges 101–200 and 801–900. The rest are single ids or the ignore range
			// 401–500.
			if ((contentType < 1 || contentType > 100) && (contentType < 701 || contentType > 800)) {
				if ((contentType < 101 || contentType > 200) && (contentType < 801 || contentType > 900)) {
					if (contentType == 203) {
						int visibleFriends = 0;
						if (FriendServer.state == 2)
							visibleFriends = FriendList.count;
						// The scroll height is 20 plus 15 per friend, and at least one more than
						// the widget's height. For example, 10 friends in a 100-high widget give
						// 170, and 3 friends give 101. Friends count only when the friend server
						// state is 2.
						widget.scrollHeight = 20 + visibleFriends * 15;
						if (widget.height >= widget.scrollHeight)
							widget.scrollHeight = 1 + widget.height;
					} else if (contentType < 401 || contentType > 500) {
						if (i != -32128)
							clearTextCache(78);
						if (contentType == 503) {
							widget.scrollHeight = 20 + 15 * IgnoreList.count;
							if (widget.height >= widget.scrollHeight)
								widget.scrollHeight = widget.height + 1;
						} else if (contentType == 327) {
							widget.rotationX = 150;
							// The sine makes the model sway. Its value times 256 is masked to
							// 0–2047, so negative swings wrap to the top of that range.
							widget.rotationY = (((int) (Math.sin(GameObjectDef.frameTick / 40.0) * 256.0)) & 0x7ff);
							widget.modelType = 5;
							widget.modelId = 0;
						} else if (contentType == 324) {
							// The first 324 or 325 widget seen stores both model ids. After that,
							// 324 shows the first when Design.current.toggled is set and 325 shows
							// it when it is clear.
							if (DesignState.savedModel == -1) {
								DesignState.savedModel = widget.modelId;
								UpdateCounter.savedAltModel = widget.altModelId;
							}
							if (Design.current.toggled)
								widget.modelId = DesignState.savedModel;
							else
								widget.modelId = UpdateCounter.savedAltModel;
						} else if (contentType == 325) {
							if (DesignState.savedModel == -1) {
								UpdateCounter.savedAltModel = widget.altModelId;
								DesignState.savedModel = widget.modelId;
							}
							if (!Design.current.toggled)
								widget.modelId = DesignState.savedModel;
							else
								widget.modelId = UpdateCounter.savedAltModel;
						} else if (contentType == 600) {
							widget.text = ModelCombiner.concat((new Text[] { Messages.titlePrefix, CameraPitch.titleSuffix }), (byte) 92);
						} else if (contentType == 620) {
							if (ClientSettings.rights < 1)
								widget.text = ModelList.emptyText;
							else if (!World.enabled) {
								widget.text = StatusText.disabledText;
								widget.textColor = 16777215;
							} else {
								widget.textColor = 16711680;
								widget.text = Messages.moderatorText;
							}
						}
					} else {
						// 401 and 402 show loading and wait texts while the server state is 0.
						// Every other index shows an ignored name only if it is below the ignore
						// count.
						int ignoreIndex = contentType - 401;
						if (ignoreIndex == 0 && FriendServer.state == 0) {
							widget.actionType = 0;
							widget.text = Fade.ignoreLoadingText;
						} else if (ignoreIndex == 1 && FriendServer.state == 0) {
							widget.actionType = 0;
							widget.text = UpdateBuffer.pleaseWaitText;
						} else {
							int visibleIgnores = IgnoreList.count;
							if (FriendServer.state == 0)
								visibleIgnores = 0;
							if (ignoreIndex >= visibleIgnores) {
								widget.actionType = 0;
								widget.text = ModelList.emptyText;
							} else {
								widget.text = NameCodec.decodeName(IgnoreData.names[ignoreIndex], -121).formatName(1);
								widget.actionType = 1;
							}
						}
					}
				} else {
					int friendIndex;
					// 801–900 map to friend index 100–199 and 101–200 to 0–99, matching how
					// handleDialogOption maps the same ids.
					if (contentType > 800) {
						friendIndex = contentType - 701;
						if (flowFlag)
							friendIndex -= 101;
					} else
						friendIndex = contentType - 101;
					int visibleFriends = FriendList.count;
					if (FriendServer.state != 2)
						visibleFriends = 0;
					if (friendIndex >= visibleFriends) {
						widget.actionType = 0;
						widget.text = ModelList.emptyText;
						return;
					}
					// With flowFlag false, each branch sets actionType to 1 and returns. World 0
					// shows offline, worlds under 5000 show the world number, coloured by whether
					// it is the current world, and worlds from 5000 up show the number less 5000.
					if (FriendWorlds.worlds[friendIndex] == 0) {
						widget.text = ModelCombiner.concat(new Text[] { StatusText.offlineColor, CameraPitch.offlineText },
								(byte) 53);
						if (!flowFlag) {
							widget.actionType = 1;
							return;
						}
					}
					if (FriendWorlds.worlds[friendIndex] < 5000) {
						if (FriendStatus.currentWorld != FriendWorlds.worlds[friendIndex]) {
							widget.text = ModelCombiner.concat(
									new Text[] {
											FriendServer.otherWorldColor,
											WorldLabels.worldText,
											ModelLoader.toText(22978, FriendWorlds.worlds[friendIndex]) },
									(byte) 36);
							if (!flowFlag) {
								widget.actionType = 1;
								return;
							}
						}
						widget.text = ModelCombiner.concat(
								new Text[] {
										AudioChannel.currentWorldColor,
										WorldLabels.worldText,
										ModelLoader.toText(
												22978,
												FriendWorlds.worlds[friendIndex]) },
								(byte) 31);
						if (!flowFlag) {
							widget.actionType = 1;
							return;
						}
					}
					if (FriendWorlds.worlds[friendIndex] == FriendStatus.currentWorld) {
						widget.text = ModelCombiner.concat(new Text[] {
								AudioChannel.currentWorldColor,
								StatusText.highWorldText,
								ModelLoader.toText(22978, FriendWorlds.worlds[friendIndex] - 5000),

						}, (byte) 27);
						if (flowFlag)
							widget.text = ModelCombiner.concat(new Text[] {
									FriendServer.otherWorldColor,
									StatusText.highWorldText,
									ModelLoader.toText(i ^ 0xffffdb42, FriendWorlds.worlds[friendIndex] - 5000),
							}, (byte) 44);
					} else
						widget.text = ModelCombiner.concat(new Text[] {
								FriendServer.otherWorldColor,
								StatusText.highWorldText,
								ModelLoader.toText(i ^ 0xffffdb42, FriendWorlds.worlds[friendIndex] - 5000),
						}, (byte) 44);
					widget.actionType = 1;
				}
			} else if (contentType == 1 && FriendServer.state == 0) {
				widget.actionType = 0;
				widget.text = Heightmap.loadingText;
			} else if (contentType == 1 && FriendServer.state == 1) {
				widget.text = SpotAnimations.connectingText;
				widget.actionType = 0;
			} else if (contentType == 2 && FriendServer.state != 2) {
				widget.actionType = 0;
				widget.text = UpdateBuffer.pleaseWaitText;
			} else {
				int friendIndex;
				// 701–800 map to friend index 100–199 and 1–100 to 0–99.
				if (contentType > 700)
					friendIndex = contentType - 601;
				else {
					friendIndex = contentType - 1;
					if (flowFlag)
						friendIndex -= 601;
				}
				int visibleFriends = FriendList.count;
				if (FriendServer.state != 2)
					visibleFriends = 0;
				if (friendIndex >= visibleFriends) {
					widget.actionType = 0;
					widget.text = ModelList.emptyText;
				} else {
					widget.text = FriendList.names[friendIndex];
					widget.actionType = 1;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("v.T(" + (widget != null ? "{...}" : "null") + ',' + i + ')'));
		}
	}

	static final void updateMusic(byte i) {
		boolean flowFlag = client.flowFlag;
		try {
			// Only i below -41 does any work.
			if (i >= -41)
				return;
			drawCount++;
			if (AnimationCache.musicPlayer == null)
				return;
			// A non-negative musicVolume means a fade is running. Each call adds Fade.step to the
			// volume and counts musicDelay down. When the delay reaches 0, the player is finished,
			// musicVolume becomes -1 and a further 20-call wait starts.
			if (MusicState.musicVolume >= 0) {
				if (HashTable.musicDelay <= 0) {
					AnimationCache.musicPlayer.drainDue((byte) -87);
					return;
				}
				MusicFade.volume += Fade.step;
				AnimationCache.musicPlayer.enqueue(MusicFade.volume, (byte) 26, MusicState.musicVolume);
				HashTable.musicDelay--;
				if (HashTable.musicDelay != 0) {
					AnimationCache.musicPlayer.drainDue((byte) -87);
					return;
				}
				AnimationCache.musicPlayer.finish((byte) 105);
				MusicState.musicVolume = -1;
				HashTable.musicDelay = 20;
				if (!flowFlag) {
					AnimationCache.musicPlayer.drainDue((byte) -87);
					return;
				}
			}
			// When the wait reaches 0, a pending song starts at the setting's volume and is then
			// cleared. With no song pending, 256 is written instead. Either way the fade volume is
			// reset to 0.
			if (HashTable.musicDelay > 0) {
				HashTable.musicDelay--;
				if (HashTable.musicDelay == 0) {
					if (AudioChannel.pendingSong != null) {
						AnimationCache.musicPlayer.writeAndFlush(Settings.musicVolume, (byte) 101);
						MusicState.musicVolume = Settings.musicVolume;
						AnimationCache.musicPlayer.processBatch(13701, AudioChannel.pendingSong, Settings.musicVolume, MusicConfig.loopMode);
						AudioChannel.pendingSong = null;
						if (flowFlag)
							AnimationCache.musicPlayer.writeAndFlush(256, (byte) 108);
					} else
						AnimationCache.musicPlayer.writeAndFlush(256, (byte) 108);
					MusicFade.volume = 0;
				}
			}
			// Reached on every path once the player exists, so due work is drained each call.
			AnimationCache.musicPlayer.drainDue((byte) -87);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.H(" + i + ')');
		}
	}

	static final boolean isAcceptedTarget(int i, int targetType, int targetId) {
		try {
			matchCount++;
			if (i != 31707)
				takeLabelCache = null;
			// Type 0 matches Messages.selectedTarget, type 1 selectedOption, and types 2 and 3
			// NameCodec.selectedIndex. Any other type is false.
			if (targetType == 0 && targetId == Messages.selectedTarget)
				return true;
			if (targetType == 1 && selectedOption == targetId)
				return true;
			if ((targetType == 2 || targetType == 3) && NameCodec.selectedIndex == targetId) {
				return true;
			}
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("v.V(" + i + ',' + targetType + ','
					+ targetId + ')'));
		}
	}

	static final boolean handleDialogOption(UiConfig widget, int i) {
		try {
			if (i != 33)
				isAcceptedTarget(108, 26, -1);
			pathCount++;
			int contentType = widget.contentType;
			// Ids in the ignore range add one prompt option. Friend ids add two, with codes 33 and
			// 23. Any other id adds nothing and returns false.
			if ((contentType < 1 || contentType > 200)
					&& (contentType < 701 || contentType > 900)) {
				if (contentType < 401 || contentType > 500)
					return false;
				Dispatcher.addOption(0, -124, ModelCombiner.concat(new Text[] {
						Sprite.promptPrefix, widget.text }, (byte) 98), IgnoreList.promptTarget, 0, 25, 0);
				SpriteStore.ignoreOpens++;
			} else {
				// Maps a widget id to a friend index. 801+ subtract 701, 701–800 subtract 601,
				// 1–100 subtract 1 and 101–200 subtract 101, so for example 805 gives 104. No
				// bounds check against the friend count is made here.
				if (contentType >= 801)
					contentType -= 701;
				else if (contentType >= 701)
					contentType -= 601;
				else if (contentType < 101)
					contentType--;
				else
					contentType -= 101;
				PromptCounter.friendOpens++;
				PromptStats.opens++;
				Dispatcher.addOption(0, -70, ModelCombiner.concat(new Text[] { Sprite.promptPrefix, FriendList.names[contentType] },
						(byte) 74), IgnoreList.promptTarget, 0, 33, 0);
				Dispatcher.addOption(0, 83, ModelCombiner.concat(new Text[] { Sprite.promptPrefix, FriendList.names[contentType] }, (byte) 76),
						Queues.altPromptTarget, 0, 23, 0);
			}
			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("v.AA("
					+ (widget != null ? "{...}" : "null") + ',' + i + ')'));
		}
	}

	static final boolean isDigit(int charCode, int check) {
		try {
			if (check != -1)
				alreadyFriendMessage = null;
			rangeCheckCount++;
			// True for ASCII codes 48 to 57, the characters '0' to '9'.
			if (charCode >= 48 && charCode <= 57) {
				return true;
			}
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.B(" + charCode + ',' + check + ')');
		}
	}

	static final void checkInput(byte b) {
		try {
			checkCount++;
			int guard = -78 / ((b + 63) / 49);
			// While a logout delay is pending the client logs out. Otherwise progress is set to 40
			// and the screen goes idle.
			if (NpcList.logoutDelay > 0)
				Dialogs.logout(10);
			else {
				Progress.set(40, -9411);
				SceneState.screen = Screens.idle;
			}
		} catch (RuntimeException ex) {
			throw ClientError.wrap(ex, "v.C(" + b + ')');
		}
	}

	static final void refreshDisplay(int i, int check) {
		try {
			if (check != 0)
				selectedOption = 38;
			displayCount++;
			// Passes i through to Dialogs.select with fixed flags and a null target.
			Dialogs.select(false, i, -23, 0, null);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "v.W(" + i + ',' + check + ')');
		}
	}

	PlayerAppearance() {
		// A fresh appearance has no base level, is visible, has no follow window (start and timer
		// 0), and has -1 for animFrame and bodyType until readAppearance sets them.
		baseLevel = 0;
		hidden = false;
		animFrame = -1;
		sizeClass = 0;
		followStart = 0;
		followTimer = 0;
		bodyType = -1;
	}

	/** Sets the mouse and key idle counts to cycles (after the idle logout was asked for). */
	static void resetIdle(int guard, int cycles) {
		InputState.mouseIdleCycles = cycles;
		InputState.keyIdleCycles = cycles;
	}

	static int valueText;

	static int rangeText;

	/** The German wording of ObjectDefinition.currentTarget, the object search prompt. */
	static Text targetText = TextFactory.create(true, "Gegenstandsnamen eingeben");

	static long lastTickTime;

	/**
	 * A shared cache created when the class loads.
	 */
	static Cache cache = new Cache();

	static int membership;

	/**
	 * Draws the private chat over the game view while it is split from the chat box (the private
	 * setting not 0; the overheads are GameState.renderOverlays'): from the newest line on, the
	 * messages received (3, 7) that the private filter lets through and, with the filter below 2,
	 * the notices (5) and messages sent (6); at most five rows from the bottom up, 13 apart, a row
	 * less when the top row is taken (Cache.flag). StringTable.refreshVisibleEntities gives the
	 * rows' options by the same layout.
	 */
	static void drawPrivateMessages(int guard) {
		if (PrivacyState.privateMode == 0)
			return;
		TextRenderer font = ChatState.font;
		// A set update timer counts as one row already taken, so at most four messages are drawn.
		int rows = Cache.updateTimer != 0 ? 1 : 0;
		for (int index = 0; index < 100 && rows < 5; index++) {
			Text message = ChatLog.messages[index];
			if (message == null)
				continue;
			int kind = MessageMeta.types[index];
			Text name = ChatSenders.senderNames[index];
			int rights = 0;
			if (name != null && name.startsWith(ObjectDef.tagText, -123)) {
				// A tagged name loses its first five characters and gets rights 1 or 2, which pick
				// the mod icon drawn before it.
				name = name.substring(5, (byte) 110);
				rights = 1;
			}
			if (name != null && name.startsWith(PrefixTable.prefixText, -115)) {
				name = name.substring(5, (byte) 110);
				rights = 2;
			}
			// Rows go up 13 pixels each from y 329. With no row taken, the five rows sit at 329,
			// 316, 303, 290 and 277.
			int y = 329 - rows * 13;
			if ((kind == 3 || kind == 7) && (kind == 7 || SceneRenderer.privateChatMode == 0
					|| SceneRenderer.privateChatMode == 1 && FriendList.contains(name, (byte) 122))) {
				int x = 4;
				font.drawColored(Labels.privateLabel, x, y, 0x00ffff, true);
				// The name starts after the label plus one space's width, and 14 more when an icon
				// is drawn. The message starts 8 pixels past the name.
				x += font.getWidth(Labels.privateLabel) + font.glyphWidth(32);
				if (rights > 0) {
					ChatResources.modIcons[rights - 1].draw(x, y - 12);
					x += 14;
				}
				font.drawColored(ModelCombiner.concat(new Text[] { name, Separators.colon }, (byte) 46), x, y, 0x00ffff, true);
				font.drawColored(message, x + font.getWidth(name) + 8, y, 0x00ffff, true);
				rows++;
			} else if ((kind == 5 || kind == 6) && SceneRenderer.privateChatMode < 2) {
				// Type 5 notices are drawn as they stand. Sent messages (6) get a label, the name
				// and a colon.
				Text line = kind == 5 ? message
						: ModelCombiner.concat(new Text[] { Prompts.selectLabel, ChatFilters.spacer, name, Separators.colon,
								ChatFilters.spacer, message }, (byte) 63);
				font.drawColored(line, 4, y, 0x00ffff, true);
				rows++;
			}
		}
	}


	/**
	 * The colour tag for a combat level seen by a player of level ownLevel: shades of red for a
	 * higher level (red from 10 above), of green for a lower one (green from 10 below), yellow
	 * for the same.
	 */
	static Text colorFor(int level, byte guard, int ownLevel) {
		// The difference is taken as ownLevel minus level. For example, ownLevel 50 against level
		// 62 gives -12, which is below -9 and returns levelColors[0]. Against level 45 it gives 5,
		// which is above 3 and returns levelColors[6].
		int difference = ownLevel - level;
		if (difference < -9)
			return levelColors[0];
		if (difference < -6)
			return levelColors[1];
		if (difference < -3)
			return levelColors[2];
		if (difference < 0)
			return levelColors[3];
		if (difference > 9)
			return levelColors[8];
		if (difference > 6)
			return levelColors[7];
		if (difference > 3)
			return levelColors[6];
		if (difference > 0)
			return levelColors[5];
		return levelColors[4];
	}

	/**
	 * Indexed 0 to 8 from the highest relative level to the lowest, with index 4 for equal levels.
	 */
	private static Text[] levelColors = { TextFactory.create(true, "@red@"), TextFactory.create(true, "@or3@"),
			TextFactory.create(true, "@or2@"), TextFactory.create(true, "@or1@"), TextFactory.create(true, "@yel@"),
			TextFactory.create(true, "@gr1@"), TextFactory.create(true, "@gr2@"), TextFactory.create(true, "@gr3@"),
			TextFactory.create(true, "@gre@") };



	static int mousePacketCount;

	static int sidebarOverlayId;


	/**
	 * A second hash table with 4096 buckets, created when the class loads.
	 */
	static HashTable queuedEntries = new HashTable(4096);

	/** The chat colour prefix green: (activeGreen) under the name ClientWiring sets the German one by. */
	static Text aText = activeGreen;

	static boolean dynamicRegion;

	static final Sprite getSprite(boolean valid, int spriteId) {
		// Same result as loadCachedSprite, which looks in the cache and then loads and stores.
		return loadCachedSprite(valid, spriteId);
	}
}
