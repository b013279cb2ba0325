/**
 * Static helpers that add friend-list entries, place map objects into the scene, collision, shadow
 * and wall-flag tables, and draw the HUD overlay.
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
	 * One bit per wall angle, 0 to 3.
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

	static final void addObject(long objectId, int locationIndex) {
		try {
			addCount++;
			// An id of 0 is ignored and produces no message.
			if (objectId != 0L) {
				// The list is full at 100 entries when membership is not 1, and at 200 in every
				// case.
				if (FriendList.count >= 100 && PlayerAppearance.membership != 1 || FriendList.count >= 200) {
					ChatLog.addMessage(ModelList.emptyText, 0, -1, LimitTexts.listFull);
				} else {
					Text s = NameCodec.decodeName(objectId, -110).formatName(1);
					// A duplicate id shows a message and returns before anything is stored or
					// sent.
					for (int i = 0; i < FriendList.count; i++) {
						if (FriendNames.hashes[i] == objectId) {
							ChatLog.addMessage(ModelList.emptyText, 0, ~locationIndex, ModelCombiner.concat(new Text[] {
								s, PlayerAppearance.friendListMessage
							}, (byte) 77));
							return;
						}
					}
					// Blocked ids are rejected with a message before the self check.
					for (int i = 0; IgnoreList.count > i; i++) {
						if (objectId == IgnoreData.names[i]) {
							ChatLog.addMessage(ModelList.emptyText, 0, -1, ModelCombiner.concat(new Text[] {
								WorldLoader.removeNotice, s, LimitTexts.ignoredSuffix
							}, (byte) 59));
							return;
						}
					}
					// The local player's own name is never added, and no message is shown for it.
					if (!s.equalsText(GameState.localPlayer.nameText, 18573 + locationIndex)) {
						GameState.listUpdates++;
						// The three parallel arrays are written at the old count before it is
						// incremented, so all three stay aligned.
						FriendList.names[FriendList.count] = s;
						FriendNames.hashes[FriendList.count] = objectId;
						FriendWorlds.worlds[FriendList.count] = locationIndex;
						Camera.redrawTabs = true;
						FriendList.count++;
						// The server is told about the entry only after it has been stored
						// locally.
						Utils.cache.writeOpcode(-117, 165);
						Utils.cache.writeLong((byte) -91, objectId);
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			// The exception is rethrown with the method's arguments appended.
			throw ErrorWrapper.wrap(runtimeexception, "ad.A(" + objectId + ',' + locationIndex + ')');
		}
	}

	static final void addLocation(byte bDummy, int plane, CollisionMap collisionMap, int x, int y, int angle, int category, int npcId, Scene entityCollector) {
		try {
			tileCount++;
			// In low memory, tiles without bit 2 on level 0 are dropped if flag 16 is set or if
			// they render on a plane other than the current one.
			if (ModelList.lowMemory && (2 & TextureCache.tileSettings[0][y][x]) == 0) {
				if ((TextureCache.tileSettings[category][y][x] & 16) != 0) {
					return;
				}
				if (ErrorWrapper.renderLevel(-32245, category, y, x) != PlaneState.current) {
					return;
				}
			}
			// This records the lowest level that received any object.
			if (category < ModelList.minPlane) {
				ModelList.minPlane = category;
			}
			int h00 = GameScreen.tileData[category][y][x];
			int h10 = GameScreen.tileData[category][1 + y][1 + x];
			int h11 = GameScreen.tileData[category][y][1 + x];
			int h01 = GameScreen.tileData[category][1 + y][x];
			// The placement height is the mean of the four corner heights. Corners 100, 104, 96
			// and 100 give 400 >> 2 = 100.
			int pheight = (h00 + h10 + h11 + h01) >> 2;
			ObjectDef def = ObjectDefLoader.forId(-26274, npcId);
			// object id and tile position packed into one uid
			int uid = 1073741824 + ((npcId << 14) + y + (x << 7));
			if (def.interactType == 0) {
				// Adding Integer.MIN_VALUE sets bit 31, which makes the uid negative whenever the
				// definition's interactType is 0.
				uid += Integer.MIN_VALUE;
			}
			// The shift count reduces to 6, so tl is angle * 64 + plane. Plane 22 with angle 3
			// gives 214. Bit 8 (256) is added separately when configType is 1.
			int tl = (angle << 6) + plane;
			if (def.supportsItems == 1) {
				tl += 256;
			}
			if (def.hasAmbientSound(true)) {
				ObjectTracker.register(y, (byte) 65, category, angle, def, x);
			}
			if (plane == 22) {
				// In low memory, ground decorations with interactType 0 are skipped unless the
				// definition asks to keep them.
				if (ModelList.lowMemory && def.interactType == 0 && !def.obstructsGround) {
					return;
				}
				Object thing;
				if (def.animationId == -1 && def.configObjectsIDs == null) {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 22);
				} else {
					thing = new SpriteSequence(npcId, 22, angle, h00, h01, h10, h11, def.animationId, true);
				}
				entityCollector.addGroundDecoration(category, y, x, pheight, (LabelSet) thing, uid, tl);
				if (def.solid && def.interactType == 1 && collisionMap != null) {
					collisionMap.orFlagAt(2097152, x, y);
				}
			} else if (plane == 10 || plane == 11) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(npcId, 10, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 10);
				}
				if (thing != null) {
					int widthLeft;
					int heightBack;
					// Angles 1 and 3 are quarter turns, so the footprint's x and y sizes are
					// swapped.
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
					if (plane == 11) {
						dir += 256;
					}
					if (entityCollector.addInteractive(category, y, x, pheight, widthLeft, heightBack, (LabelSet) thing, dir, uid, tl) && def.castsShadow) {
						Model m = null;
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
									// The shadow depth is a quarter of the model height, capped at
									// 30. A height of 200 gives 50, which is cut to 30.
									int shadow = m.getHeight() / 4;
									if (shadow > 30) {
										shadow = 30;
									}
									// The comparison of complements means a darker existing shadow
									// is never lightened.
									if (shadow > ActionTable.shadowMaps[category][y + fx][x + hy]) {
										ActionTable.shadowMaps[category][y + fx][x + hy] = (byte) shadow;
									}
								}
							}
						}
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.fillBlockedRegion(x, y, def.sizeX, def.walkable, angle, 256, def.sizeY);
				}
			} else if (plane >= 12) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(npcId, plane, angle, h00, h01, h10, h11, def.animationId, true);
					if (client.flowFlag) {
						thing = def.getModel(h11, h01, 68, h10, h00, angle, plane);
					}
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, plane);
				}
				entityCollector.addInteractive(category, y, x, pheight, 1, 1, (LabelSet) thing, 0, uid, tl);
				// Only planes 12 to 17, excluding 13, on levels above 0 get these wall flags.
				if (plane >= 12 && plane <= 17 && plane != 13 && category > 0) {
					ActionTable.occlusionFlags[category][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][x], 2340);
				}
				if (def.solid && collisionMap != null) {
					collisionMap.fillBlockedRegion(x, y, def.sizeX, def.walkable, angle, 256, def.sizeY);
				}
			} else if (plane == 0) {
				Object thing;
				if (def.animationId == -1 && def.configObjectsIDs == null) {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 0);
				} else {
					thing = new SpriteSequence(npcId, 0, angle, h00, h01, h10, h11, def.animationId, true);
				}
				entityCollector.addWall(category, y, x, pheight, (LabelSet) thing, null, directionBits[angle], 0, uid, tl);
				if (angle == 0) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[category][y][x] = 50;
						ActionTable.shadowMaps[category][y][1 + x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[category][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][x], 585);
					}
				} else if (angle == 1) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[category][y][1 + x] = 50;
						ActionTable.shadowMaps[category][1 + y][1 + x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[category][y][1 + x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][1 + x], 1170);
					}
				} else if (angle == 2) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[category][1 + y][x] = 50;
						ActionTable.shadowMaps[category][1 + y][1 + x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[category][1 + y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][1 + y][x], 585);
					}
				} else if (angle == 3) {
					if (def.castsShadow) {
						ActionTable.shadowMaps[category][y][x] = 50;
						ActionTable.shadowMaps[category][1 + y][x] = 50;
					}
					if (def.occludes) {
						ActionTable.occlusionFlags[category][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][x], 1170);
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.addDirectionalWalls(angle, plane, y, def.walkable, x, 1);
				}
				// 16 is the default offset, the same value plane 5 falls back to, so only other
				// values are stored.
				if (def.wallOffset != 16) {
					entityCollector.setWallDecorationOffset(category, y, x, def.wallOffset);
				}
			} else if (plane == 1) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(npcId, 1, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 1);
				}
				entityCollector.addWall(category, y, x, pheight, (LabelSet) thing, null, RenderStats.cornerBits[angle], 0, uid, tl);
				if (def.castsShadow) {
					if (angle == 0) {
						ActionTable.shadowMaps[category][y][1 + x] = 50;
					} else if (angle == 1) {
						ActionTable.shadowMaps[category][1 + y][1 + x] = 50;
					} else if (angle == 2) {
						ActionTable.shadowMaps[category][1 + y][x] = 50;
						if (client.flowFlag) {
							ActionTable.shadowMaps[category][y][1 + x] = 50;
						}
					} else if (angle == 3) {
						ActionTable.shadowMaps[category][y][x] = 50;
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.addDirectionalWalls(angle, plane, y, def.walkable, x, 1);
				}
			} else if (plane == 2) {
				// The operator precedence gives (angle + 1) & 3, so angle 3 wraps to 0. The second
				// half of the corner wall faces the next side.
				int nextAngle = 3 & 1 + angle;
				Object primary;
				Object secondary;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					// The first half uses rotation index angle + 4, a range of 4 to 7, while the
					// second half uses the plain 0 to 3 index.
					primary = new SpriteSequence(npcId, 2, 4 + angle, h00, h01, h10, h11, def.animationId, true);
					secondary = new SpriteSequence(npcId, 2, nextAngle, h00, h01, h10, h11, def.animationId, true);
				} else {
					primary = def.getModel(h11, h01, 68, h10, h00, 4 + angle, 2);
					secondary = def.getModel(h11, h01, 68, h10, h00, nextAngle, 2);
				}
				entityCollector.addWall(category, y, x, pheight, (LabelSet) primary, (LabelSet) secondary, directionBits[angle], directionBits[nextAngle], uid, tl);
				if (def.occludes) {
					if (angle == 0) {
						ActionTable.occlusionFlags[category][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][x], 585);
						ActionTable.occlusionFlags[category][y][1 + x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][1 + x], 1170);
					} else if (angle == 1) {
						ActionTable.occlusionFlags[category][y][1 + x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][1 + x], 1170);
						ActionTable.occlusionFlags[category][1 + y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][1 + y][x], 585);
					} else if (angle == 2) {
						ActionTable.occlusionFlags[category][1 + y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][1 + y][x], 585);
						ActionTable.occlusionFlags[category][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][x], 1170);
					} else if (angle == 3) {
						ActionTable.occlusionFlags[category][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][x], 1170);
						ActionTable.occlusionFlags[category][y][x] = GameObjectDef.bitOr(ActionTable.occlusionFlags[category][y][x], 585);
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.addDirectionalWalls(angle, plane, y, def.walkable, x, 1);
				}
				if (def.wallOffset != 16) {
					entityCollector.setWallDecorationOffset(category, y, x, def.wallOffset);
				}
			} else if (plane == 3) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(npcId, 3, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, 3);
				}
				entityCollector.addWall(category, y, x, pheight, (LabelSet) thing, null, RenderStats.cornerBits[angle], 0, uid, tl);
				if (def.castsShadow) {
					if (angle == 0) {
						ActionTable.shadowMaps[category][y][1 + x] = 50;
					} else if (angle == 1) {
						ActionTable.shadowMaps[category][1 + y][1 + x] = 50;
						if (client.flowFlag) {
							ActionTable.shadowMaps[category][y][1 + x] = 50;
						}
					} else if (angle == 2) {
						ActionTable.shadowMaps[category][1 + y][x] = 50;
					} else if (angle == 3) {
						ActionTable.shadowMaps[category][y][x] = 50;
					}
				}
				if (def.solid && collisionMap != null) {
					collisionMap.addDirectionalWalls(angle, plane, y, def.walkable, x, 1);
				}
			} else if (plane == 9) {
				Object thing;
				if (def.animationId != -1 || def.configObjectsIDs != null) {
					thing = new SpriteSequence(npcId, plane, angle, h00, h01, h10, h11, def.animationId, true);
				} else {
					thing = def.getModel(h11, h01, 68, h10, h00, angle, plane);
				}
				entityCollector.addInteractive(category, y, x, pheight, 1, 1, (LabelSet) thing, 0, uid, tl);
				if (def.solid && collisionMap != null) {
					collisionMap.fillBlockedRegion(x, y, def.sizeX, def.walkable, angle, 256, def.sizeY);
				}
			} else {
				// turn the corner heights with the object's rotation
				if (def.conformToTerrain) {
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
				if (plane == 4) {
					Object thing;
					if (def.animationId == -1 && def.configObjectsIDs == null) {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					} else {
						thing = new SpriteSequence(npcId, 4, 0, h00, h01, h10, h11, def.animationId, true);
					}
					// The rotation is 512 units per quarter turn, so angle 3 gives 1536.
					entityCollector.addWallDecoration(category, y, x, pheight, (LabelSet) thing, directionBits[angle], 512 * angle, 0, 0, uid, tl);
				} else if (plane == 5) {
					// The decoration is pushed out by the offset of the wall already on this tile.
					// 16 is used when there is none.
					int zOriginOffset = 16;
					int maxH = entityCollector.getWallUid(category, y, x);
					// Only a positive wall uid supplies an offset. A uid packed with bit 31 set is
					// negative and keeps the offset at 16.
					if (maxH > 0) {
						// The shift count also reduces to 14, which recovers the id field packed
						// into the uid above.
						ObjectDef baseDesc = ObjectDefLoader.forId(-26274, (0x1fffcd2c & maxH) >> 14);
						zOriginOffset = baseDesc.wallOffset;
					}
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(npcId, 4, 0, h00, h01, h10, h11, def.animationId, true);
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					}
					entityCollector.addWallDecoration(category, y, x, pheight, (LabelSet) thing, directionBits[angle], angle * 512, ActionTable.decorOffsetX[angle] * zOriginOffset, WallOffsets.decorOffsetY[angle] * zOriginOffset, uid, tl);
				} else if (bDummy > -79) {
					return;
				} else if (plane == 6) {
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(npcId, 4, 0, h00, h01, h10, h11, def.animationId, true);
						if (client.flowFlag) {
							thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
						}
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					}
					entityCollector.addWallDecoration(category, y, x, pheight, (LabelSet) thing, 256, angle, 0, 0, uid, tl);
				} else if (plane == 7) {
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(npcId, 4, 0, h00, h01, h10, h11, def.animationId, true);
						if (client.flowFlag) {
							thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
						}
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
					}
					entityCollector.addWallDecoration(category, y, x, pheight, (LabelSet) thing, 512, angle, 0, 0, uid, tl);
				} else if (plane == 8) {
					Object thing;
					if (def.animationId != -1 || def.configObjectsIDs != null) {
						thing = new SpriteSequence(npcId, 4, 0, h00, h01, h10, h11, def.animationId, true);
						entityCollector.addWallDecoration(category, y, x, pheight, (LabelSet) thing, 768, angle, 0, 0, uid, tl);
					} else {
						thing = def.getModel(h11, h01, 68, h10, h00, 0, 4);
						entityCollector.addWallDecoration(category, y, x, pheight, (LabelSet) thing, 768, angle, 0, 0, uid, tl);
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ad.B(" + bDummy + ',' + plane + ',' + (collisionMap != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + angle + ',' + category + ',' + npcId + ',' + (entityCollector != null ? "{...}" : "null") + ')');
		}
	}

	static final void drawOverlay(int dummy) {
		try {
			PlayerAppearance.prepare(13256);
			drawCount++;
			// Type 1 uses frames from cycle / 100 and type 2 uses the same frame plus 4. Both draw
			// 12 pixels up and left of the marker.
			if (MarkerState.type == 1) {
				Blitter.markerSprites[MarkerTimer.cycle / 100].draw((Sequence.targetX - 8) - 4, (Target.targetY - 4) - 8);
			}
			if (MarkerState.type == 2) {
				Blitter.markerSprites[MarkerTimer.cycle / 100 + 4].draw((Sequence.targetX - 8) - 4, (Target.targetY - 8) - 4);
			}
			// An icon id of -1 means no icon.
			if (InterfaceSlots.overlayId != -1) {
				InterfaceLoader.reset(-69, InterfaceSlots.overlayId);
				WindowPainter.drawEntities(-1, InterfaceSlots.overlayId, 0, (byte) -81, 4, 0, 0, 334, 512);
			}
			if (~WindowPainter.modalId != dummy) {
				InterfaceLoader.reset(-59, WindowPainter.modalId);
				WindowPainter.drawEntities(-1, WindowPainter.modalId, 0, (byte) -90, 0, 0, 0, 334, 512);
			}
			SceneLoader2.checkRegionBounds(2000);
			if (GameScreen.debugEnabled) {
				if (ArchiveIndex.menuArea == 0) {
					NpcList.resetMenu(8580);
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
				int row = 507;
				int yRow = 20;
				int fX = 16776960;
				// The fps text turns red below 30 fps in low memory and below 20 fps otherwise.
				if (Sprite.fps < 30 && ModelList.lowMemory) {
					fX = 16711680;
				}
				if (Sprite.fps < 20 && !ModelList.lowMemory) {
					fX = 16711680;
				}
				ChatState.font.drawRight(ModelCombiner.concat(new Text[] {
					ModelCombiner.fpsLabel, ModelLoader.toText(dummy ^ 0x59c2, Sprite.fps)
				}, (byte) 97), row, yRow, fX);
				Runtime runtime = Runtime.getRuntime();
				int fY = 16776960;
				yRow += 15;
				// This value is used memory (total minus free) in KiB, not free memory. It turns
				// red above 32768 in low memory and above 65536 otherwise.
				int mbFreeInt = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
				if (mbFreeInt > 32768 && ModelList.lowMemory) {
					fY = 16711680;
				}
				if (mbFreeInt > 65536 && !ModelList.lowMemory) {
					fY = 16711680;
				}
				ChatState.font.drawRight(ModelCombiner.concat(new Text[] {
					MemoryTexts.label, ModelLoader.toText(22978, mbFreeInt), ModelList.keyText
				}, (byte) 21), row, yRow, fY);
				yRow += 15;
				// Each warning is drawn once and then cleared. Every extra line moves the next row
				// down 15 pixels.
				if (SceneWarnings.pending) {
					ChatState.font.drawRight(WarningTexts.sceneWarning, row, yRow, 16711680);
					SceneWarnings.pending = false;
					yRow += 15;
				}
				if (CacheWarnings.pending) {
					ChatState.font.drawRight(NoticeTexts.cacheWarning, row, yRow, 16711680);
					CacheWarnings.pending = false;
					yRow += 15;
				}
				if (IntLookup.pendingAlert) {
					ChatState.font.drawRight(TextureCache.alertText, row, yRow, 16711680);
					yRow += 15;
					IntLookup.pendingAlert = false;
				}
			}
			// A timer of 0 means no countdown is shown.
			if (Cache.updateTimer == 0) {
				return;
			}
			// The timer is divided by 50 to get seconds. A value of 3725 gives 74 s, shown as
			// 1:14.
			int elapsedTicks = Cache.updateTimer / 50;
			int minutes = elapsedTicks / 60;
			int seconds = elapsedTicks % 60;
			// When seconds is a single digit, the other separator text is used. A value of 3250
			// gives 65 s, shown with the 1:05 layout.
			if (seconds >= 10) {
				ChatState.font.drawLeft(ModelCombiner.concat(new Text[] {
					TimerTexts.updatePrefix, ModelLoader.toText(22978, minutes), LabelSet.colonText, ModelLoader.toText(22978, seconds)
				}, (byte) 93), 4, 329, 16776960);
			} else {
				ChatState.font.drawLeft(ModelCombiner.concat(new Text[] {
					TimerTexts.updatePrefix, ModelLoader.toText(22978, minutes), HudState.colonZeroText, ModelLoader.toText(22978, seconds)
				}, (byte) 116), 4, 329, 16776960);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ad.D(" + dummy + ')');
		}
	}

	static {
		menuState = 0;
		loadCounter = 0;
		errorPrefix = TextFactory.create(true, "Unable to find ");
		planeIndex = 0;
		spaceText = TextFactory.create(true, " ");
		updateListText = TextFactory.create(true, "Loaded update list");
		// statusText and separatorText start out as the same Text objects as updateListText and
		// spaceText.
		statusText = updateListText;
		promptText = TextFactory.create(true, "auf einer freien Welt zu spielen)3");
		separatorText = spaceText;
		lastMessage = errorPrefix;
	}

	/**
	 * This releases the static references. Any later read of these fields sees null until they are
	 * set again.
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
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ad.C(" + bDummy + ')');
		}
	}

	static int stateTimer;
}
