/**
 * Keeps shared client state and provides four routines: adding a friend, placing a map object,
 * drawing the frame overlay and clearing statics. addFriend checks the list limit, duplicates, the
 * ignore list and the local player's own name. It then appends to three parallel friend arrays and
 * writes an opcode and the name hash to the output stream. placeObject averages four corner
 * heights, packs a uid and a config value, then branches on object type to fill the scene, the
 * collision map and the shadow and occlusion arrays. drawOverlay paints markers, interfaces,
 * optional FPS and memory readouts and a countdown timer.
 */
final class GameWorld extends ModelCombiner {

	static TextRenderer overlay;
	static ModelList sceneRef;
	static int drawCount;
	static int tileCount;
	static int addCount;
	static int hoverIndex;
	static int selectIndex;
	/**
	 * One bit per angle 0 to 3, used as the wall or decoration direction mask for types 0, 2, 4
	 * and 5; clearStatics sets it to null, so placeObject needs it before that runs.
	 */
	static int[] directionBits = new int[] {
		1, 2, 4, 8
	};
	static int loadCounter;
	static int planeIndex;
	static int spawnCount;
	private static Text errorPrefix;
	private static Text spaceText;
	private static Text updateListText;
	static Text statusText;
	static int menuState;
	Text cachedText;
	static Text promptText;
	static Text separatorText;
	static Text lastMessage;

	public GameWorld() {
	}

	/**
	 * Returns without doing anything when nameHash is 0. The new entry goes at index
	 * FriendList.count in names, hashes and worlds, and count grows only after all three are
	 * written, so the arrays stay aligned.
	 */
	static final void addFriend(long nameHash, int world) {
		try {
			addCount++;
			if (nameHash != 0L) {
				// The cap is 100 unless membership is 1, and 200 for everyone; for example count
				// 150 passes with membership 1 but gets the full-list message with membership 0.
				if (FriendList.count >= 100 && PlayerAppearance.membership != 1 || FriendList.count >= 200) {
					ChatLog.addMessage(ModelList.emptyText, 0, -1, LimitTexts.listFull);
				} else {
					// The decoded and formatted name is used both in the messages below and as the
					// stored list entry.
					Text name = NameCodec.decodeName(nameHash, -110).formatName(1);
					// A duplicate hash gets the already-on-list message and returns with no state
					// change and nothing sent.
					for (int i = 0; i < FriendList.count; i++) {
						if (FriendNames.hashes[i] == nameHash) {
							ChatLog.addMessage(ModelList.emptyText, 0, ~world, ModelCombiner.concat(new Text[] {
								name, PlayerAppearance.friendListMessage
							}, (byte) 77));
							return;
						}
					}
					// A name on the ignore list is refused with a message and is not added.
					for (int i = 0; IgnoreList.count > i; i++) {
						if (nameHash == IgnoreData.names[i]) {
							ChatLog.addMessage(ModelList.emptyText, 0, -1, ModelCombiner.concat(new Text[] {
								WorldLoader.removeNotice, name, LimitTexts.ignoredSuffix
							}, (byte) 59));
							return;
						}
					}
					// Adding your own name is skipped silently: no message, no counter change, no
					// packet.
					if (!name.equalsText(GameState.localPlayer.nameText, 18573 + world)) {
						GameState.listUpdates++;
						FriendList.names[FriendList.count] = name;
						FriendNames.hashes[FriendList.count] = nameHash;
						FriendWorlds.worlds[FriendList.count] = world;
						Camera.redrawTabs = true;
						FriendList.count++;
						// The packet goes out only after the local arrays are updated: opcode 165
						// followed by the 8-byte name hash.
						Utils.outStream.writeOpcode(-117, 165);
						Utils.outStream.writeLong((byte) -91, nameHash);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ad.A(" + nameHash + ',' + world + ')');
		}
	}

	/**
	 * The corner heights are read at x+1 and y+1, so both must stay inside tileData, and angle
	 * must be 0 to 3 because it indexes the per-angle tables. Type chooses the branch: 22 ground
	 * decoration, 10 and 11 sized interactive, 12 and above or 9 single-tile interactive, 0 to 3
	 * walls, and 4 to 8 wall decorations.
	 */
	static final void placeObject(byte bDummy, int type, CollisionMap collisionMap, int x, int y, int angle, int level, int objectId, Scene scene) {
		try {
			tileCount++;
			// In low memory, when the plane-0 setting lacks bit 2, the object is skipped if this
			// level's tile has bit 16 set or if its render level is not the current plane.
			if (ModelList.lowMemory && (2 & TextureCache.tileSettings[0][y][x]) == 0) {
				if ((TextureCache.tileSettings[level][y][x] & 16) != 0) {
					return;
				}
				if (ErrorWrapper.renderLevel(-32245, level, y, x) != PlaneState.current) {
					return;
				}
			}
			// minPlane records the lowest level that received any object.
			if (level < ModelList.minPlane) {
				ModelList.minPlane = level;
			}
			int h00 = GameScreen.tileData[level][y][x];
			int h10 = GameScreen.tileData[level][1 + y][1 + x];
			int h11 = GameScreen.tileData[level][y][1 + x];
			int h01 = GameScreen.tileData[level][1 + y][x];
			// Average of the four corners; for example 100, 104, 108 and 112 sum to 424, and 424
			// >> 2 gives 106.
			int pheight = (h00 + h10 + h11 + h01) >> 2;
			ObjectDef def = ObjectDefLoader.forId(-26274, objectId);
			// object id and tile position packed into one uid
			int uid = 1073741824 + ((objectId << 14) + y + (x << 7));
			// Adding MIN_VALUE sets the sign bit, so a non-interactive object's uid is negative;
			// for example objectId 5, x 3, y 2 gives 1073824130, which becomes -1073659518.
			if (def.interactType == 0) {
				uid += Integer.MIN_VALUE;
			}
			// tl is angle * 64 + type. Type 22 with angle 3
			// gives 214. Bit 8 (256) is added separately when supportsItems is 1.
			int tl = (angle << 6) + type;
			if (def.supportsItems == 1) {
				tl += 256;
			}
			// Registration happens before any branch, so a sound object is tracked even when the
			// low-memory check below drops its model.
			if (def.hasAmbientSound(true)) {
				ObjectTracker.register(y, (byte) 65, level, angle, def, x);
			}
			if (type == 22) {
				// In low memory, ground decorations that are not interactive and do not obstruct
				// the ground are dropped.
				if (ModelList.lowMemory && def.interactType == 0 && !def.obstructsGround) {
					return;
				}
				Object thing;
				// A static model is built when there is no animation and no config variant list,
				// otherwise a SpriteSequence. Note the corner order differs: getModel takes h11,
				// h01, h10, h00 while SpriteSequence takes h00, h01, h10, h11.
				if (def.animationId == -1 && def.configObjectsIDs == null) {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 22);
				} else {
					thing = new SpriteSequence(objectId, 22, angle, h00, h01, h10, h11, def.animationId, true);
				}
				scene.addGroundDecoration(level, y, x, pheight, (LabelSet) thing, uid, tl);
				// Only solid ground decorations with interactType 1 mark the collision tile.
				if (def.solid && def.interactType == 1 && collisionMap != null) {
					collisionMap.orFlagAt(2097152, x, y);
				}
			} else if (type == 10 || type == 11) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(objectId, 10, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 10);
				}
				if (thing != null) {
					int widthLeft;
					int heightBack;
					// Angles 1 and 3 swap the footprint; for example a 2 by 3 def at angle 1 gives
					// widthLeft 3 and heightBack 2. flowFlag also swaps it for angles 0 and 2.
					if (angle != 1 && angle != 3) {
						widthLeft = def.sizeX;
						heightBack = def.sizeY;
						if (client.flowFlag) {
							widthLeft = def.sizeY;
							heightBack = def.sizeX;
						}
					} else {
						widthLeft = def.sizeY;
						heightBack = def.sizeX;
					}
					int dir = 0;
					// Type 11 passes 256 as the dir argument and type 10 passes 0; both use model
					// type 10.
					if (type == 11) {
						dir += 256;
					}
					// Shadow is written only when addInteractive returns true and the def casts a
					// shadow.
					if (scene.addInteractive(level, y, x, pheight, widthLeft, heightBack, (LabelSet) thing, dir, uid, tl) && def.castsShadow) {
						Model m = null;
						// An animated object is a SpriteSequence, so a static model is built just
						// to measure its height.
						if (thing instanceof Model) {
							m = (Model) thing;
							if (client.flowFlag) {
								m = def.getModel(h11, h01, 68, h10, h00, angle, 10);
							}
						} else {
							m = def.getModel(h11, h01, 68, h10, h00, angle, 10);
						}
						if (m != null) {
							// darken every tile the object covers, edges included
							for (int fx = 0; fx <= widthLeft; fx++) {
								for (int hy = 0; hy <= heightBack; hy++) {
									// Shadow is the model height over 4, capped at 30; height 80
									// gives 20, height 200 gives 50 and is capped to 30. The
									// inclusive loops touch (widthLeft+1) by (heightBack+1)
									// entries, so the map must reach y+widthLeft and x+heightBack.
									int shadow = m.getHeight() / 4;
									if (shadow > 30) {
										shadow = 30;
									}
									// Writing only a deeper value means a darker existing shadow
									// is never lightened.
									if (shadow > ActionTable.shadowMaps[level][y + fx][x + hy]) {
										ActionTable.shadowMaps[level][y + fx][x + hy] = (byte) shadow;
									}
								}
							}
						}
					}
				}
				// Collision uses the def's unswapped sizeX and sizeY plus the angle, not the
				// footprint computed above.
				if (def.solid && collisionMap != null) {
					collisionMap.fillBlockedRegion(x, y, def.sizeX, def.walkable, angle, 256, def.sizeY);
				}
			} else if (type >= 12) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(objectId, type, angle, h00, h01, h10, h11, def.animationId, true);
					if (client.flowFlag) {
						thing = def.getModel(h11, h01, 68, h10, h00, angle, type);
					}
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, type);
				}
				// Types 12 and above always go in as a 1 by 1 interactive, whatever the def size.
				scene.addInteractive(level, y, x, pheight, 1, 1, (LabelSet) thing, 0, uid, tl);
				// Only types 12 to 17, excluding 13, on levels above 0 get these wall flags.
				if (type >= 12 && type <= 17 && type != 13 && level > 0) {
					ActionTable.occlusionFlags[level][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][x], 2340);
				}
				if (def.solid && collisionMap != null) {
					collisionMap.fillBlockedRegion(x, y, def.sizeX, def.walkable, angle, 256, def.sizeY);
				}
			} else if (type == 0) {
				Object thing;
				if (def.animationId == -1 && def.configObjectsIDs == null) {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 0);
				} else {
					thing = new SpriteSequence(objectId, 0, angle, h00, h01, h10, h11, def.animationId, true);
				}
				// Straight wall: directionBits[angle] is the only direction and there is no second
				// model. The angle picks which two tile corners get shadow 50 and which tile gets
				// occlusion flags.
				scene.addWall(level, y, x, pheight, (LabelSet) thing, null, directionBits[angle], 0, uid, tl);
				// For example angle 0 shades (y, x) and (y, x+1) and flags (y, x).
				if (angle == 0) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[level][y][x] = 50;
						ActionTable.shadowMaps[level][y][1 + x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[level][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][x], 585);
					}
				} else if (angle == 1) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[level][y][1 + x] = 50;
						ActionTable.shadowMaps[level][1 + y][1 + x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[level][y][1 + x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][1 + x], 1170);
					}
				} else if (angle == 2) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[level][1 + y][x] = 50;
						ActionTable.shadowMaps[level][1 + y][1 + x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[level][1 + y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][1 + y][x], 585);
					}
				} else if (angle == 3) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[level][y][x] = 50;
						ActionTable.shadowMaps[level][1 + y][x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[level][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][x], 1170);
					}
				}
				if (def.solid && collisionMap != null) {
					// Walls mark edges through addDirectionalWalls instead of filling a region.
					collisionMap.addDirectionalWalls(angle, type, y, def.walkable, x, 1);
				}
				// 16 is the default offset, the same value type 5 falls back to, so only other
				// values are stored.
				if (def.wallOffset != 16) {
					scene.setWallDecorationOffset(level, y, x, def.wallOffset);
				}
			} else if (type == 1) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(objectId, 1, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 1);
				}
				// Types 1 and 3 use cornerBits rather than directionBits and shade a single corner
				// per angle.
				scene.addWall(level, y, x, pheight, (LabelSet) thing, null, RenderStats.cornerBits[angle], 0, uid, tl);
				if (def.castsShadow) {
					if (angle == 0) {
						ActionTable.shadowMaps[level][y][1 + x] = 50;
					} else if (angle == 1) {
						ActionTable.shadowMaps[level][1 + y][1 + x] = 50;
					} else if (angle == 2) {
						ActionTable.shadowMaps[level][1 + y][x] = 50;
						if (client.flowFlag) {
							ActionTable.shadowMaps[level][y][1 + x] = 50;
						}
					} else if (angle == 3) {
						ActionTable.shadowMaps[level][y][x] = 50;
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.addDirectionalWalls(angle, type, y, def.walkable, x, 1);
				}
			} else if (type == 2) {
				// The second half takes the next angle, wrapping 3 to 0 through the mask; for
				// example angle 1 gives 2 and angle 3 gives 0. The first half's model uses
				// angle+4, so 4 to 7.
				int nextAngle = 3 & 1 + angle;
				Object primary;
				Object secondary;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					primary = new SpriteSequence(objectId, 2, 4 + angle, h00, h01, h10, h11, def.animationId, true);
					secondary = new SpriteSequence(objectId, 2, nextAngle, h00, h01, h10, h11, def.animationId, true);
				} else {
					primary = def.getModel(h11, h01, 68, h10, h00, 4 + angle, 2);
					secondary = def.getModel(h11, h01, 68, h10, h00, nextAngle, 2);
				}
				// Both halves go in as one wall entry with two direction masks; for example angle
				// 0 passes 1 and 2.
				scene.addWall(level, y, x, pheight, (LabelSet) primary, (LabelSet) secondary, directionBits[angle], directionBits[nextAngle], uid, tl);
				if (def.occludes) {
					if (angle == 0) {
						ActionTable.occlusionFlags[level][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][x], 585);
						ActionTable.occlusionFlags[level][y][1 + x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][1 + x], 1170);
					} else if (angle == 1) {
						ActionTable.occlusionFlags[level][y][1 + x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][1 + x], 1170);
						ActionTable.occlusionFlags[level][1 + y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][1 + y][x], 585);
					} else if (angle == 2) {
						ActionTable.occlusionFlags[level][1 + y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][1 + y][x], 585);
						ActionTable.occlusionFlags[level][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][x], 1170);
					} else if (angle == 3) {
						ActionTable.occlusionFlags[level][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][x], 1170);
						ActionTable.occlusionFlags[level][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[level][y][x], 585);
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.addDirectionalWalls(angle, type, y, def.walkable, x, 1);
				}
				if (def.wallOffset != 16) {
					scene.setWallDecorationOffset(level, y, x, def.wallOffset);
				}
			} else if (type == 3) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(objectId, 3, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 3);
				}
				scene.addWall(level, y, x, pheight, (LabelSet) thing, null, RenderStats.cornerBits[angle], 0, uid, tl);
				if (def.castsShadow) {
					if (angle == 0) {
						ActionTable.shadowMaps[level][y][1 + x] = 50;
					} else if (angle == 1) {
						ActionTable.shadowMaps[level][1 + y][1 + x] = 50;
						if (client.flowFlag) {
							ActionTable.shadowMaps[level][y][1 + x] = 50;
						}
					} else if (angle == 2) {
						ActionTable.shadowMaps[level][1 + y][x] = 50;
					} else if (angle == 3) {
						ActionTable.shadowMaps[level][y][x] = 50;
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.addDirectionalWalls(angle, type, y, def.walkable, x, 1);
				}
			} else if (type == 9) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(objectId, type, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, type);
				}
				scene.addInteractive(level, y, x, pheight, 1, 1, (LabelSet) thing, 0, uid, tl);
				if (def.solid && collisionMap != null) {
					collisionMap.fillBlockedRegion(x, y, def.sizeX, def.walkable, angle, 256, def.sizeY);
				}
			} else {
				// turn the corner heights with the object's rotation
				if (def.conformToTerrain) {
					// Only wall decorations reach this rotation, since every earlier type has its
					// own branch; pheight was computed before it and does not change. For example
					// corners h00=1, h01=2, h10=3, h11=4 at angle 1 become h00=4, h01=1, h10=2,
					// h11=3.
					if (angle == 1) {
						int tmp = h11;
						h11 = h10;
						h10 = h01;
						h01 = h00;
						h00 = tmp;
					} else if (angle == 2) {
						int tmp = h11;
						h11 = h01;
						h01 = tmp;
						tmp = h10;
						h10 = h00;
						h00 = tmp;
					} else if (angle == 3) {
						int tmp = h11;
						h11 = h00;
						h00 = h01;
						h01 = h10;
						h10 = tmp;
					}
				}
				if (type == 4) {
					Object thing;
					if (def.animationId == -1 && def.configObjectsIDs == null) {
						// The model is built at angle 0 and the rotation is passed to the scene as
						// 512 * angle, so angle 2 gives 1024.
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					} else {
						thing = new SpriteSequence(objectId, 4, 0, h00, h01, h10, h11, def.animationId, true);
					}
					scene.addWallDecoration(level, y, x, pheight, (LabelSet) thing, directionBits[angle], 512 * angle, 0, 0, uid, tl);
				} else if (type == 5) {
					// The offset defaults to 16 and takes the wallOffset of the wall already on
					// this tile when one is found; the per-angle X and Y factors scale it into the
					// decoration's position.
					int zOriginOffset = 16;
					int wallUid = scene.getWallUid(level, y, x);
					if (wallUid > 0) {
						// Shifting by 14 recovers the id field packed
						// into the uid above.
						ObjectDef wallDef = ObjectDefLoader.forId(-26274, (0x1fffcd2c & wallUid) >> 14);
						zOriginOffset = wallDef.wallOffset;
					}
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(objectId, 4, 0, h00, h01, h10, h11, def.animationId, true);
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					}
					scene.addWallDecoration(level, y, x, pheight, (LabelSet) thing, directionBits[angle], angle * 512, ActionTable.decorOffsetX[angle] * zOriginOffset, WallOffsets.decorOffsetY[angle] * zOriginOffset, uid, tl);
				} else if (bDummy > -79) {
					return;
				} else if (type == 6) {
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(objectId, 4, 0, h00, h01, h10, h11, def.animationId, true);
						if (client.flowFlag) {
							thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
						}
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					}
					// Types 6, 7 and 8 pass 256, 512 and 768 where other types pass a direction
					// mask, give the raw angle next, and use no position offsets.
					scene.addWallDecoration(level, y, x, pheight, (LabelSet) thing, 256, angle, 0, 0, uid, tl);
				} else if (type == 7) {
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(objectId, 4, 0, h00, h01, h10, h11, def.animationId, true);
						if (client.flowFlag) {
							thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
						}
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					}
					scene.addWallDecoration(level, y, x, pheight, (LabelSet) thing, 512, angle, 0, 0, uid, tl);
				} else if (type == 8) {
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(objectId, 4, 0, h00, h01, h10, h11, def.animationId, true);
						scene.addWallDecoration(level, y, x, pheight, (LabelSet) thing, 768, angle, 0, 0, uid, tl);
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
						scene.addWallDecoration(level, y, x, pheight, (LabelSet) thing, 768, angle, 0, 0, uid, tl);
					}
				}
			}
		} catch (RuntimeException e) {
			// Object arguments appear in the message only as whether they were null.
			throw ErrorWrapper.wrap(e, "ad.B(" + bDummy + ',' + type + ',' + (collisionMap != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + angle + ',' + level + ',' + objectId + ',' + (scene != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Draws in a fixed order: private messages, target marker, overlay interface, modal interface,
	 * then menu or scene paint, FPS and memory lines, and finally the update timer, so later items
	 * draw over earlier ones.
	 */
	static final void drawOverlay(int dummy) {
		try {
			PlayerAppearance.drawPrivateMessages(13256);
			drawCount++;
			if (MarkerState.type == 1) {
				// The marker frame is cycle / 100, and type 2 uses frames 4 and above; either way
				// the sprite sits 12 pixels left of and above the target.
				Blitter.markerSprites[MarkerTimer.cycle / 100].draw(Sequence.targetX - 8 - 4, Target.targetY - 4 - 8);
			}
			if (MarkerState.type == 2) {
				Blitter.markerSprites[MarkerTimer.cycle / 100 + 4].draw(Sequence.targetX - 8 - 4, Target.targetY - 8 - 4);
			}
			if (InterfaceSlots.overlayId != -1) {
				InterfaceLoader.reset(-69, InterfaceSlots.overlayId);
				WindowPainter.drawInterface(-1, InterfaceSlots.overlayId, 0, (byte) -81, 4, 0, 0, 334, 512);
			}
			if (WindowPainter.modalId != ~dummy) {
				InterfaceLoader.reset(-59, WindowPainter.modalId);
				WindowPainter.drawInterface(-1, WindowPainter.modalId, 0, (byte) -90, 0, 0, 0, 334, 512);
			}
			SceneLoader2.checkRegionBounds(2000);
			// In debug mode the menu is drawn only when menuArea is 0, and render and paint then
			// run only under flowFlag; outside debug mode they always run.
			if (GameScreen.debugEnabled) {
				if (ArchiveIndex.menuArea == 0) {
					NpcList.drawMenu(8580);
					if (client.flowFlag) {
						Blitter.render(~dummy);
						InterfacePainter.paint(dummy ^ 0x1e8);
					}
				}
			} else {
				Blitter.render(~dummy);
				InterfacePainter.paint(dummy ^ 0x1e8);
			}
			if (TextureSet.mode == 1) {
				LabelSet.overlaySprite.draw(472, 296);
			}
			if (DebugFlags.showFps) {
				int textX = 507;
				int textY = 20;
				int fpsColour = 16776960;
				// The FPS line uses the alternate colour below 30 fps in low memory and below 20
				// otherwise.
				if (Sprite.fps < 30 && ModelList.lowMemory) {
					fpsColour = 16711680;
				}
				if (Sprite.fps < 20 && !ModelList.lowMemory) {
					fpsColour = 16711680;
				}
				ChatState.font.drawRight(ModelCombiner.concat(new Text[] {
					ModelCombiner.fpsLabel, ModelLoader.toText(dummy ^ 0x59c2, Sprite.fps)
				}, (byte) 97), textX, textY, fpsColour);
				Runtime runtime = Runtime.getRuntime();
				int memoryColour = 16776960;
				// Lines stack 15 pixels apart, starting at y 20 and right-aligned at x 507.
				textY += 15;
				// This value is used memory (total minus free) in KiB. It turns
				// red above 32768 in low memory and above 65536 otherwise.
				int usedMemory = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
				if (usedMemory > 32768 && ModelList.lowMemory) {
					memoryColour = 16711680;
				}
				if (usedMemory > 65536 && !ModelList.lowMemory) {
					memoryColour = 16711680;
				}
				ChatState.font.drawRight(ModelCombiner.concat(new Text[] {
					MemoryTexts.label, ModelLoader.toText(22978, usedMemory), ModelList.keyText
				}, (byte) 21), textX, textY, memoryColour);
				textY += 15;
				// Each warning flag is cleared right after it is drawn, so it shows for one frame;
				// with showFps off the flags stay pending.
				if (SceneWarnings.pending) {
					ChatState.font.drawRight(WarningTexts.sceneWarning, textX, textY, 16711680);
					SceneWarnings.pending = false;
					textY += 15;
				}
				if (CacheWarnings.pending) {
					ChatState.font.drawRight(NoticeTexts.cacheWarning, textX, textY, 16711680);
					CacheWarnings.pending = false;
					textY += 15;
				}
				if (IntLookup.pendingAlert) {
					ChatState.font.drawRight(TextureCache.alertText, textX, textY, 16711680);
					textY += 15;
					IntLookup.pendingAlert = false;
				}
			}
			// A timer of 0 means no countdown is drawn.
			if (Cache.updateTimer == 0) {
				return;
			}
			// Ticks are divided by 50, then split into minutes and seconds; for example 3550 gives
			// 71 seconds, drawn as minutes 1 and seconds 11.
			int totalSeconds = Cache.updateTimer / 50;
			int minutes = totalSeconds / 60;
			int seconds = totalSeconds % 60;
			// Seconds under 10 use the text holding the colon and a zero, so 1 minute 5 seconds
			// shows 1:05.
			if (seconds >= 10) {
				ChatState.font.drawLeft(ModelCombiner.concat(new Text[] {
					TimerTexts.updatePrefix, ModelLoader.toText(22978, minutes), LabelSet.colonText, ModelLoader.toText(22978, seconds)
				}, (byte) 93), 4, 329, 16776960);
			} else {
				ChatState.font.drawLeft(ModelCombiner.concat(new Text[] {
					TimerTexts.updatePrefix, ModelLoader.toText(22978, minutes), HudState.colonZeroText, ModelLoader.toText(22978, seconds)
				}, (byte) 116), 4, 329, 16776960);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ad.D(" + dummy + ')');
		}
	}

	static {
		// statusText and lastMessage share the same Text objects as updateListText and
		// errorPrefix, and separatorText shares spaceText's.
		menuState = 0;
		loadCounter = 0;
		errorPrefix = TextFactory.create(true, "Unable to find ");
		planeIndex = 0;
		spaceText = TextFactory.create(true, " ");
		updateListText = TextFactory.create(true, "Loaded update list");
		statusText = updateListText;
		promptText = TextFactory.create(true, "auf einer freien Welt zu spielen)3");
		separatorText = spaceText;
		lastMessage = errorPrefix;
	}

	/**
	 * With bDummy true, drawOverlay runs after the chat and status texts are nulled but before
	 * errorPrefix, directionBits and the references are.
	 */
	public static void clearStatics(boolean bDummy) {
		try {
			separatorText = null;
			promptText = null;
			lastMessage = null;
			updateListText = null;
			statusText = null;
			spaceText = null;
			if (bDummy) {
				drawOverlay(15);
			}
			errorPrefix = null;
			directionBits = null;
			sceneRef = null;
			overlay = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ad.C(" + bDummy + ')');
		}
	}

	static int stateTimer;
}
