/**
 * Turns loaded region data into scene tiles and occluders, and holds a few input, timer and model
 * helpers that share static state. buildTerrain works over four planes of 104 by 104 tiles. It
 * sets collision flags, lights each tile from its height slope and shadow map, and blends underlay
 * colours with sliding-window sums. It then passes each tile to the Scene, frees the per-plane
 * source arrays and merges occlusion flags into large occluders. buildModel joins a definition's
 * animated model with an optional spot-animation model, and advanceRing takes one entry from a
 * 128-slot event ring under a lock. Most methods bump a static call counter and rethrow runtime
 * errors wrapped with a method tag and their arguments.
 */
final class TerrainRenderer extends Blitter {

	static Text messageLabel = TextFactory.create(true, "Ihre Nachricht an: ");

	static int clickButton = 0;

	static int sceneId = 0;

	/**
	 * Returns whether a definition is set; every call is counted.
	 */
	final boolean hasDefinition(int check) {
		try {
			// Any check value other than 28619 also writes -122 to clickButton before the
			// definition test.
			if (check != 28619)
				clickButton = -122;
			updateCount++;
			if (definition == null)
				return false;
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qa.E(" + check + ')');
		}
	}

	private static Text footerText = TextFactory.create(true, "Create a free account");

	static final TextRenderer loadFont(Text groupName, Text fileName, boolean clearPrompt,
			CacheArchive cacheArchive) {
		try {
			// The prompt is cleared before any lookup, so it is gone even if the lookup below
			// throws.
			if (clearPrompt)
				promptText = null;
			loadCount++;
			// The group id is resolved by name first because findFileIndex needs it to find the
			// file inside that group.
			int groupId = cacheArchive.indexOfName(groupName, (byte) 72);
			return ItemDefinition.loadFont(cacheArchive, -2097,
					cacheArchive.findFileIndex(fileName, groupId, (byte) 124), groupId);
		} catch (RuntimeException e) {
			// Object arguments are recorded only as "{...}" or "null", so the wrapped error never
			// carries their contents.
			throw ErrorWrapper.wrap(e,
					"qa.B(" + (groupName != null ? "{...}" : "null") + ',' + (fileName != null ? "{...}" : "null") + ',' + clearPrompt + ',' + (cacheArchive != null ? "{...}" : "null") + ')');
		}
	}

	static final boolean isAlphanumeric(int check, int ch) {
		try {
			validateCount++;
			// With the two ranges below, only ASCII letters and digits pass.
			if (ch >= 97 && ch <= 122)
				return true;
			if (ch >= 65 && ch <= 90)
				return true;
			if (ch >= 48 && ch <= 57)
				return true;
			// Reached only for characters outside the three ranges, for example ch = 32 (space); a
			// check below 34 then also clears pendingMessage.
			if (check < 34)
				pendingMessage = null;
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qa.F(" + check + ',' + ch + ')');
		}
	}

	static int validateCount = 0;

	/**
	 * Starts as the same Text object as footerText, because static fields initialize in textual
	 * order and footerText is declared earlier; nulling one reference does not null the other.
	 */
	static Text pendingMessage = footerText;

	static final boolean advanceRing(byte b) {
		try {
			randomCount++;
			// The emptiness test, the slot copy and the index step all happen while eventLock is
			// held, so code synchronizing on that lock sees them as one step.
			synchronized (BaseDefinition.eventLock) {
				// Equal read and write indices mean the ring is empty, and the method returns
				// false without touching any state.
				if (PacketBuffer.writeIndex != EventQueue.readIndex) {
					// One slot's queued code and colour value are fanned out to several statics,
					// so readers of any of them see the same entry.
					PacketProcessor.pendingCount = ModelCombiner.queuedCodes[EventQueue.readIndex];
					InputState.lastValue = Overlay.colorTable[EventQueue.readIndex];
					TextList.selectedText = InputState.lastValue;
					Keys.pendingCount = PacketProcessor.pendingCount;
					Assets.typedChar = InputState.lastValue;
					// the ring holds 128 entries
					EventQueue.readIndex = 0x7f & 1 + EventQueue.readIndex;
					if (b != -67)
						buildTerrain((byte) -39, null, null);
					return true;
				}
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qa.A(" + b + ')');
		}
	}

	/** The next key from the ring (advanceRing), under the name the title screen reads it by. */
	static final boolean pollKey(byte b) {
		return advanceRing(b);
	}

	private static Text hintText = TextFactory.create(true, "Please check your message)2centre for details)3");

	static int refreshCount = 0;

	static int randomCount = 0;

	/**
	 * Releases the static text, stream, archive and prompt references; later readers of these
	 * fields get null until something sets them again.
	 */
	public static void clearStatics(boolean clearHint) {
		try {
			inStream = null;
			messageLabel = null;
			pendingMessage = null;
			activeTitle = null;
			if (clearHint)
				hintText = null;
			archive = null;
			footerText = null;
			hintText = null;
			promptText = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qa.D(" + clearHint + ')');
		}
	}

	/**
	 * Returns null when no definition is set or the definition yields no model.
	 */
	final Model buildModel(boolean clearMessage) {
		try {
			buildCount++;
			if (definition == null)
				return null;
			if (clearMessage)
				pendingMessage = null;
			SceneLoader primaryDefinition = null;
			// The primary sequence is loaded only while animationDelay is 0, so a delayed
			// animation is built from the movement sequence alone.
			if (animationId != -1 && animationDelay == 0)
				primaryDefinition = SceneRenderer.getSequence(animationId, (byte) -127);
			SceneLoader secondDefinition = null;
			// The secondary definition is loaded when movementAnimation is set and either differs from
			// standAnimation or no primary definition was loaded.
			if (movementAnimation != -1 && (standAnimation != movementAnimation || primaryDefinition == null))
				secondDefinition = SceneRenderer.getSequence(movementAnimation, (byte) -125);
			// A null result here, from the definition, ends the build with null before height or
			// the effect are touched.
			Model model = definition.getSceneModel(secondDefinition, -50, movementFrame, frame,
					primaryDefinition);
			if (model == null)
				return null;
			model.computeHeight();
			// height comes from the base model, before any effect model is merged in.
			height = model.modelHeight;
			// Both the effect id and its frame must be set; a missing spot-animation model leaves
			// the base model unchanged.
			if (effectId != -1 && effectFrame != -1) {
				Model extraModel = SpotAnimations.getSpotAnimation(86, effectId).getModel(25187, effectFrame);
				if (extraModel != null) {
					Model[] models = { model, extraModel };
					// The effect model is moved up by effectHeight (negative y) before the two are
					// merged into one two-part Model.
					extraModel.translate(0, -effectHeight, 0);
					model = new Model(models, 2, true);
				}
			}
			// Definitions of size 1 mark the model as single-tile; larger ones leave the flag as
			// the Model set it.
			if (definition.size == 1)
				model.singleTile = true;
			return model;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qa.G(" + clearMessage + ')');
		}
	}

	static int baseTick = 5063219;

	static int idleTicks = 0;

	static int buildCount = 0;

	static final void resetTimer(byte b) {
		try {
			// Values of b below 87 return at once, so neither the timer nor refreshCount changes.
			if (b < 87)
				return;
			synchronized (TextureCache.timerLock) {
				// The task is queued only when the timer has run out, and every call restarts it at 600.
				if (IdleTimer.ticksLeft == 0)
					Scheduler.queue.submit(0, new IdleTask(), 5);
				IdleTimer.ticksLeft = 600;
			}
			refreshCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qa.H(" + b + ')');
		}
	}

	GameObjectDef definition;

	static CacheArchive archive;

	/**
	 * Takes the object hintText already holds, as hintText is declared earlier; clearing hintText
	 * later leaves activeTitle set.
	 */
	static Text activeTitle = hintText;

	static int loadCount = 0;

	static int cycleIndex = 0;

	static Dispatcher inStream = new Dispatcher(5000);

	static Text promptText = TextFactory.create(true, "Bitte entfernen Sie ");

	static int renderCount = 0;

	static int frameCounter = 0;

	static int updateCount = 0;

	static final void buildTerrain(byte b, CollisionMap[] collisionMaps, Scene scene) {
		// loopGuard is read once, so the whole build uses one value even if client changes it
		// mid-build.
		boolean loopGuard = client.loopGuard;
		try {
			renderCount++;
			for (int plane = 0; plane < 4; plane++) {
				for (int x = 0; x < 104; x++) {
					for (int z = 0; z < 104; z++) {
						// Tiles whose setting has bit 1 get collision flag 2097152; when plane 1
						// has bit 2 at this column the flag goes to the map one plane lower, and a
						// plane-0 tile then gives height -1 and is skipped.
						if ((TextureCache.tileSettings[plane][x][z] & 1) == 1) {
							int height = plane;
							if ((TextureCache.tileSettings[1][x][z] & 2) == 2)
								height--;
							if (height >= 0)
								collisionMaps[height].orFlagAt(2097152, z, x);
						}
					}
				}
			}
			// Math.random() * 5 truncates to 0..4, so each build moves each offset by -2..2 before
			// clamping.
			ErrorWrapper.lightnessOffset += (int) (Math.random() * 5.0) - 2;
			ColorJitter.hueOffset += (int) (Math.random() * 5.0) - 2;
			// Lightness jitter stays in -16..16 and hue jitter in -8..8.
			if (ErrorWrapper.lightnessOffset < -16)
				ErrorWrapper.lightnessOffset = -16;
			if (ErrorWrapper.lightnessOffset > 16)
				ErrorWrapper.lightnessOffset = 16;
			if (ColorJitter.hueOffset < -8)
				ColorJitter.hueOffset = -8;
			if (ColorJitter.hueOffset > 8)
				ColorJitter.hueOffset = 8;
			for (int plane = 0; plane < 4; plane++) {
				byte[][] shadows = ActionTable.shadowMaps[plane];
				int ambient = 96;
				int contrast = 768;
				int lightX = -50;
				int lightY = -10;
				int lightZ = -50;
				int lightLength = (int) Math.sqrt((double) (lightX * lightX + lightY * lightY + lightZ * lightZ));
				// The light vector (-50, -10, -50) has length sqrt(5100) = 71, and 768 * 71 >>
				// 8 gives a divisor of 213.
				int lightDivisor = contrast * lightLength >> 8;
				// Only interior tiles 1..102 are lit, because each one reads its neighbours at ±1.
				for (int z = 1; z < 103; z++) {
					for (int x = 1; x < 103; x++) {
						int dx = (GameScreen.tileData[plane][x + 1][z] - GameScreen.tileData[plane][x - 1][z]);
						int dz = (GameScreen.tileData[plane][x][z + 1] - GameScreen.tileData[plane][x][z - 1]);
						int length = (int) Math.sqrt((double) (65536 + dx * dx + dz * dz));
						// This left shift is also by 8, as is the one for normalZ, so the
						// normal uses the same 256 unit as normalY. On flat ground dx = dz = 0,
						// length = 256 and the normal is (0, 256, 0). That gives light 96 + (-10 *
						// 256) / 213 = 84 before shadow.
						int normalX = (dx << 8) / length;
						int normalY = 65536 / length;
						int normalZ = (dz << 8) / length;
						// On a slope with dx = 256 and dz = 0, length = 362, so the normal is
						// (181, 181, 0) and light = 96 + (-1810 - 9050) / 213 = 96 - 50 = 46,
						// darker than flat ground.
						int light = (ambient + (lightY * normalY + (-50 * normalX + -50 * normalZ)) / lightDivisor);
						// The shifts are 2, 3, 2, 3 and 1.
						// So shadow is a quarter of the west and south values, an eighth of the
						// east and north values, and half of the tile's own value.
						int shadow = ((shadows[x - 1][z] >> 2)
								+ ((shadows[x + 1][z] >> 3)
								+ (shadows[x][z - 1] >> 2)
								+ ((shadows[x][z + 1] >> 3)
								+ (shadows[x][z] >> 1))));
						Camera.tileLight[x][z] = light - shadow;
					}
				}
				// The five per-z sums start at zero for each plane; the x loop below adds and
				// removes whole columns from them.
				for (int x = 0; x < 104; x++) {
					ColorBlend.hueTotals[x] = 0;
					ImageChecker.saturationTotals[x] = 0;
					Overlay.cachedIndices[x] = 0;
					MixingRandom.weightTotals[x] = 0;
					Checksum.blendCounts[x] = 0;
				}
				// underlay colours are averaged over the tiles within 5 in each direction
				for (int x = -5; x < 108; x++) {
					for (int z = 0; z < 104; z++) {
						int ahead = x + 5;
						if (ahead >= 0 && ahead < 104) {
							int underlay = 0xff & Dispatcher.underlayIds[plane][ahead][z];
							if (underlay > 0) {
								GameScreen underlayDef = Minimap.getUnderlay((byte) -56, underlay - 1);
								ColorBlend.hueTotals[z] += underlayDef.hueShift;
								ImageChecker.saturationTotals[z] += underlayDef.saturation;
								Overlay.cachedIndices[z] += underlayDef.lightness;
								MixingRandom.weightTotals[z] += underlayDef.chromaScale;
								Checksum.blendCounts[z]++;
							}
						}
						int behind = x - 5;
						if (behind >= 0 && behind < 104) {
							int underlay = 0xff & Dispatcher.underlayIds[plane][behind][z];
							if (underlay > 0) {
								GameScreen underlayDef = Minimap.getUnderlay((byte) -56, underlay - 1);
								ColorBlend.hueTotals[z] -= underlayDef.hueShift;
								ImageChecker.saturationTotals[z] -= underlayDef.saturation;
								Overlay.cachedIndices[z] -= underlayDef.lightness;
								MixingRandom.weightTotals[z] -= underlayDef.chromaScale;
								Checksum.blendCounts[z]--;
							}
						}
					}
					// Only x in 1..102 produces tiles, since each tile reads heights and light at
					// x + 1 and z + 1.
					if (x >= 1 && x < 103) {
						int saturation = 0;
						int hue = 0;
						int lightness = 0;
						int weight = 0;
						int count = 0;
						// The same add-ahead, remove-behind step runs along z over the column
						// sums, giving a window of z - 4 through z + 5 for each tile.
						for (int z = -5; z < 109; z++) {
							int ahead = z + 5;
							int behind = z - 5;
							if (ahead >= 0 && ahead < 104) {
								saturation += ImageChecker.saturationTotals[ahead];
								hue += ColorBlend.hueTotals[ahead];
								weight += MixingRandom.weightTotals[ahead];
								count += Checksum.blendCounts[ahead];
								lightness += Overlay.cachedIndices[ahead];
							}
							if (behind >= 0 && behind < 104) {
								weight -= MixingRandom.weightTotals[behind];
								count -= Checksum.blendCounts[behind];
								hue -= ColorBlend.hueTotals[behind];
								lightness -= Overlay.cachedIndices[behind];
								saturation -= ImageChecker.saturationTotals[behind];
							}
							// && binds tighter than ||: full detail draws every tile; low detail
							// draws it if plane 0 has bit 2 here, or if bit 0x10 is clear and
							// either its render level matches the current plane or loopGuard is
							// set.
							if (z >= 1 && z < 103 && (!SceneOptions.lowDetail
									|| (TextureCache.tileSettings[0][x][z] & 2) != 0
									|| (0x10 & TextureCache.tileSettings[plane][x][z]) == 0
									&& (ErrorWrapper.renderLevel(-32245, plane, x, z) == UiConfig.currentPlane
											|| loopGuard))) {
								if (SceneOptions.lowestPlane > plane)
									SceneOptions.lowestPlane = plane;
								int underlay = 0xff & Dispatcher.underlayIds[plane][x][z];
								int overlay = 0xff & RegionIds.overlayIds[plane][x][z];
								if (underlay > 0 || overlay > 0) {
									int heightSw = GameScreen.tileData[plane][x][z];
									int heightSe = GameScreen.tileData[plane][x + 1][z];
									int heightNe = GameScreen.tileData[plane][x + 1][z + 1];
									int lightSw = Camera.tileLight[x][z];
									int heightNw = GameScreen.tileData[plane][x][z + 1];
									int lightSe = Camera.tileLight[x + 1][z];
									int lightNe = Camera.tileLight[x + 1][z + 1];
									int lightNw = Camera.tileLight[x][z + 1];
									int underlayHsl = -1;
									int jitteredHsl = -1;
									if (underlay > 0) {
										// count is at least 1 here because the tile's own underlay
										// lies inside its window.
										int blendHue = 256 * hue / weight;
										int blendSaturation = saturation / count;
										int blendLightness = lightness / count;
										underlayHsl = Checksum.packHsl(blendSaturation, blendLightness, blendHue, 2);
										// Hue wraps modulo 256 while lightness is clamped:
										// blendHue 250 with hueOffset 8 gives 258 & 0xff = 2.
										int jitterHue = 0xff & blendHue + ColorJitter.hueOffset;
										int jitterLightness = blendLightness + ErrorWrapper.lightnessOffset;
										if (jitterLightness < 0)
											jitterLightness = 0;
										else if (jitterLightness > 255)
											jitterLightness = 255;
										jitteredHsl = Checksum.packHsl(blendSaturation, jitterLightness, jitterHue, 2);
									}
									if (plane > 0) {
										boolean occludes = true;
										// A flat, occluding tile on an upper plane gets 2340 = 4 +
										// 32 + 256 + 2048, the floorMask value of each of the four
										// levels in the occluder pass below.
										if (underlay == 0 && RenderStats.overlayShapes[plane][x][z] != 0)
											occludes = false;
										if (overlay > 0 && !OverlayDefs.get((byte) -115, overlay - 1).occludes)
											occludes = false;
										// flat tiles on upper planes can occlude what is below
										if (occludes && heightSe == heightSw && heightSw == heightNe
												&& heightNw == heightSw)
											ActionTable.occlusionFlags[plane][x][z] = GameObjectDef.bitOr(
													ActionTable.occlusionFlags[plane][x][z], 2340);
									}
									int underlayRgb = 0;
									if (jitteredHsl != -1)
										underlayRgb = Rasterizer.colors[TextFactory.shadeHsl(jitteredHsl, 0, 96)];
									if (overlay != 0) {
										int shape = RenderStats.overlayShapes[plane][x][z] + 1;
										byte rotation = CollisionMap.tileData[plane][x][z];
										OverlayDef def = OverlayDefs.get((byte) -127, overlay - 1);
										int texture = def.textureId;
										int overlayColor;
										int overlayHsl;
										// A texture id wins over colour; the colour 0xff00ff marks
										// the overlay as transparent with -2 for both values;
										// otherwise the HSL is packed, with plus evaluated before
										// & in the hue.
										if (texture >= 0) {
											overlayColor = Rasterizer.textures.getSize(texture, (byte) -106);
											overlayHsl = -1;
										} else if (def.color == 0xff00ff) {
											// transparent overlay
											overlayColor = -2;
											overlayHsl = -2;
											texture = -1;
										} else {
											overlayHsl = Checksum.packHsl(def.saturation, def.lightness, def.hue, 2);
											int jitterHue = ColorJitter.hueOffset + def.hue & 0xff;
											int jitterLightness = def.lightness + ErrorWrapper.lightnessOffset;
											// Lightness below 0 becomes 0; above 255 it becomes
											// 255, or 0 when loopGuard is set.
											if (jitterLightness >= 0) {
												if (jitterLightness > 255) {
													jitterLightness = 255;
													if (loopGuard)
														jitterLightness = 0;
												}
											} else {
												jitterLightness = 0;
											}
											overlayColor = Checksum.packHsl(def.saturation, jitterLightness, jitterHue, 2);
										}
										int overlayRgb = 0;
										// A transparent overlay keeps overlayRgb at 0.
										if (overlayColor != -2)
											overlayRgb = Rasterizer.colors[ColorUtil.adjustLight((byte) -107, overlayColor, 96)];
										// A secondary colour, when set, replaces the overlay RGB
										// just computed, with the same hue wrap and lightness
										// clamp.
										if (def.secondaryColor != -1) {
											int secondaryHue = def.secondaryHue + ColorJitter.hueOffset & 0xff;
											int secondaryLightness = ErrorWrapper.lightnessOffset + def.secondaryLightness;
											if (secondaryLightness >= 0) {
												if (secondaryLightness > 255) {
													secondaryLightness = 255;
													if (loopGuard)
														secondaryLightness = 0;
												}
											} else {
												secondaryLightness = 0;
											}
											int secondaryHsl = Checksum.packHsl(def.secondarySaturation, secondaryLightness,
													secondaryHue, 2);
											overlayRgb = Rasterizer.colors[ColorUtil.adjustLight((byte) 113, secondaryHsl, 96)];
										}
										// Shape is the stored overlay shape plus one, since shape
										// 0 is passed for plain underlay tiles below; every corner
										// gets its own light.
										scene.addTile(plane, x, z, shape, rotation, texture, heightSw, heightSe,
												heightNe, heightNw, TextFactory.shadeHsl(underlayHsl, 0, lightSw),
												TextFactory.shadeHsl(underlayHsl, 0, lightSe),
												TextFactory.shadeHsl(underlayHsl, 0, lightNe),
												TextFactory.shadeHsl(underlayHsl, 0, lightNw),
												ColorUtil.adjustLight((byte) -93, overlayHsl, lightSw),
												ColorUtil.adjustLight((byte) -96, overlayHsl, lightSe),
												ColorUtil.adjustLight((byte) 63, overlayHsl, lightNe),
												ColorUtil.adjustLight((byte) 104, overlayHsl, lightNw), underlayRgb,
												overlayRgb);
									} else {
										scene.addTile(plane, x, z, 0, 0, -1, heightSw, heightSe, heightNe,
												heightNw, TextFactory.shadeHsl(underlayHsl, 0, lightSw),
												TextFactory.shadeHsl(underlayHsl, 0, lightSe),
												TextFactory.shadeHsl(underlayHsl, 0, lightNe),
												TextFactory.shadeHsl(underlayHsl, 0, lightNw), 0, 0, 0, 0,
												underlayRgb, 0);
									}
								}
							}
						}
					}
				}
				for (int z = 1; z < 103; z++) {
					for (int x = 1; x < 103; x++)
						scene.setTileLevel(plane, x, z, ErrorWrapper.renderLevel(-32245, plane, x, z));
				}
				// The per-plane source arrays are dropped once the plane is built, so they must be
				// loaded again before another build.
				Dispatcher.underlayIds[plane] = null;
				RegionIds.overlayIds[plane] = null;
				RenderStats.overlayShapes[plane] = null;
				CollisionMap.tileData[plane] = null;
				ActionTable.shadowMaps[plane] = null;
			}
			// The scene is lit with the same (-50, -10, -50) light vector used for the per-tile
			// light above.
			scene.buildLighting(-50, -10, -50);
			int check = -75 % ((-14 - b) / 36);
			for (int x = 0; x < 104; x++) {
				for (int z = 0; z < 104; z++) {
					// The same plane-1 bit that lowered collision flags in the first pass links
					// the column as a bridge here.
					if ((2 & TextureCache.tileSettings[1][x][z]) == 2)
						scene.linkBridge(x, z);
				}
			}
			// merge flagged tiles into large occluders, each level using the flags shifted by 3 bits
			for (int wallXMask = 1, floorMask = 4, wallZMask = 2, level = 0; level < 4; level++) {
				if (level > 0) {
					wallXMask <<= 3;
					floorMask <<= 3;
					wallZMask <<= 3;
				}
				for (int plane = 0; plane <= level; plane++) {
					// Indices run to 104 inclusive, and the run scans read up to 104 too, so
					// occlusionFlags must be at least 105 in each tile dimension.
					for (int z = 0; z <= 104; z++) {
						for (int x = 0; x <= 104; x++) {
							// A wall run grows along z, then over lower and higher planes (up to
							// level) while every tile in the run keeps the flag; length times
							// planes must reach 8, for example 4 tiles over 2 planes.
							if ((wallXMask & ActionTable.occlusionFlags[plane][x][z]) != 0) {
								int lowPlane = plane;
								int highPlane = plane;
								int minZ = z;
								int maxZ = z;
								while (maxZ < 104 && (ActionTable.occlusionFlags[plane][x][maxZ + 1] & wallXMask) != 0)
									maxZ++;
								while (minZ > 0 && (ActionTable.occlusionFlags[plane][x][minZ - 1] & wallXMask) != 0)
									minZ--;
								lowSearch: while (lowPlane > 0) {
									for (int scanZ = minZ; scanZ <= maxZ; scanZ++) {
										if ((ActionTable.occlusionFlags[lowPlane - 1][x][scanZ] & wallXMask) == 0)
											break lowSearch;
									}
									lowPlane--;
								}
								highSearch: while (highPlane < level) {
									for (int scanZ = minZ; scanZ <= maxZ; scanZ++) {
										if ((wallXMask & ActionTable.occlusionFlags[highPlane + 1][x][scanZ]) == 0)
											break highSearch;
									}
									highPlane++;
								}
								// Accepted runs become an occluder spanning whole tiles of 128
								// units, from the low plane's height up to 240 above the high
								// plane's, and their flags are cleared so no tile joins two
								// occluders.
								if ((maxZ + 1 - minZ) * (1 + highPlane - lowPlane) >= 8) {
									Scene.addOccluder(level, 1, x * 128, x * 128, 128 * minZ, 128 + 128 * maxZ,
											GameScreen.tileData[highPlane][x][minZ] - 240,
											GameScreen.tileData[lowPlane][x][minZ]);
									for (int occludedPlane = lowPlane; occludedPlane <= highPlane; occludedPlane++) {
										for (int scanZ = minZ; scanZ <= maxZ; scanZ++)
											ActionTable.occlusionFlags[occludedPlane][x][scanZ] = MixingRandom.bitAnd(
													ActionTable.occlusionFlags[occludedPlane][x][scanZ], ~wallXMask);
									}
								}
							}
							// The same search runs along x for wallZMask, making a type-2 occluder
							// with z fixed.
							if ((ActionTable.occlusionFlags[plane][x][z] & wallZMask) != 0) {
								int maxX = x;
								while (maxX < 104 && (ActionTable.occlusionFlags[plane][maxX + 1][z] & wallZMask) != 0)
									maxX++;
								int minX = x;
								int lowPlane = plane;
								int highPlane = plane;
								while (minX > 0 && (wallZMask & ActionTable.occlusionFlags[plane][minX - 1][z]) != 0)
									minX--;
								lowSearch: while (lowPlane > 0) {
									for (int scanX = minX; scanX <= maxX; scanX++) {
										if ((wallZMask & ActionTable.occlusionFlags[lowPlane - 1][scanX][z]) == 0)
											break lowSearch;
									}
									lowPlane--;
								}
								highSearch: while (highPlane < level) {
									for (int scanX = minX; scanX <= maxX; scanX++) {
										if ((ActionTable.occlusionFlags[highPlane + 1][scanX][z] & wallZMask) == 0)
											break highSearch;
									}
									highPlane++;
								}
								if ((1 - minX + maxX) * (highPlane - lowPlane + 1) >= 8) {
									Scene.addOccluder(level, 2, minX * 128, maxX * 128 + 128, z * 128, z * 128,
											GameScreen.tileData[highPlane][minX][z] - 240,
											GameScreen.tileData[lowPlane][minX][z]);
									for (int occludedPlane = lowPlane; occludedPlane <= highPlane; occludedPlane++) {
										for (int scanX = minX; scanX <= maxX; scanX++)
											ActionTable.occlusionFlags[occludedPlane][scanX][z] = MixingRandom.bitAnd(
													ActionTable.occlusionFlags[occludedPlane][scanX][z], ~wallZMask);
									}
								}
							}
							// A floor block stays on one plane: it grows along z, then widens west
							// and east only while the whole z range is flagged; 4 tiles, such as 2
							// by 2, are enough.
							if ((floorMask & ActionTable.occlusionFlags[plane][x][z]) != 0) {
								int minX = x;
								int maxZ = z;
								while (maxZ < 104 && (ActionTable.occlusionFlags[plane][x][maxZ + 1] & floorMask) != 0)
									maxZ++;
								int minZ = z;
								while (minZ > 0 && (floorMask & ActionTable.occlusionFlags[plane][x][minZ - 1]) != 0)
									minZ--;
								westSearch: while (minX > 0) {
									for (int scanZ = minZ; scanZ <= maxZ; scanZ++) {
										if ((ActionTable.occlusionFlags[plane][minX - 1][scanZ] & floorMask) == 0)
											break westSearch;
									}
									minX--;
								}
								int maxX = x;
								eastSearch: while (maxX < 104) {
									for (int scanZ = minZ; scanZ <= maxZ; scanZ++) {
										if ((ActionTable.occlusionFlags[plane][maxX + 1][scanZ] & floorMask) == 0)
											break eastSearch;
									}
									maxX++;
								}
								if ((maxZ - minZ + 1) * (maxX - minX + 1) >= 4) {
									// Both occluder heights come from the block's minX, minZ
									// corner, so the block is treated as flat.
									int floorHeight = GameScreen.tileData[plane][minX][minZ];
									Scene.addOccluder(level, 4, minX * 128, 128 + maxX * 128, 128 * minZ,
											maxZ * 128 + 128, floorHeight, floorHeight);
									for (int scanX = minX; scanX <= maxX; scanX++) {
										for (int scanZ = minZ; scanZ <= maxZ; scanZ++)
											ActionTable.occlusionFlags[plane][scanX][scanZ] = MixingRandom.bitAnd(
													ActionTable.occlusionFlags[plane][scanX][scanZ], ~floorMask);
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qa.C(" + b + ',' + (collisionMaps != null ? "{...}" : "null") + ',' + (scene != null ? "{...}" : "null") + ')');
		}
	}

	static int option35Count;

	static int option37Count;

	static int minimapAngleOffset;

	static int pitchDrift;

	static int progress;


	static int cameraYaw;

	/**
	 * Initialized after inStream, so both fields refer to the same Dispatcher; moving this above
	 * inStream would leave it null.
	 */
	static Dispatcher bitStream = inStream;
}
