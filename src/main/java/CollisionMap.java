import java.awt.Graphics;

final class CollisionMap {
	/**
	 * The first index into flags is always shifted by offsetX and the second by offsetY, whatever
	 * the caller's parameter is called. The array is sized [height][width], and only the two
	 * rectangle loops check bounds.
	 */
	int[][] flags;

	static int phaseB = 0;
	static byte[][][] tileData;
	static int actionCount;
	static int selectedIndex = -1;
	static int resetCount;
	static int tickCount;
	static int checkCount;
	static int finishCount;
	static PendingQueue pendingTask;
	static int worldLoadCount;
	private int offsetX;
	static int stepCount;
	static int blockCount;
	private int offsetY;
	static int testCount;
	static int flagOpCount;
	static int clearCount;
	static Text resourceD;
	static volatile boolean running = true;
	static int drawCount;

	static int phaseV = 0;
	private int width;
	static int maskCount;
	static int clearAllCount;
	private int height;
	static int releaseCount;
	static int setCount;
	static int resetCallCount;
	static Text resourceE = TextFactory.create(true, "Gegenstand konnte nicht gefunden werden)1 verk-Urzen Sie den Suchbegriff)3");
	static int fillCount;
	static int scanCount;

	static {
		resourceD = TextFactory.create(true, "Texturen geladen)3");
	}

	final boolean canStep(int dir, byte mode, int type, int x2, int x1, int y1, int y2) {
		try {
			CollisionMap.checkCount++;
			if (x1 == x2 && y1 == y2)
				// If the tile is equal to the end tile then return true.
				return true;

			// Both ends move by the same offset, so the equality shortcut above gives the same
			// answer before or after the shift.
			x1 -= this.offsetX;
			y1 -= this.offsetY;
			x2 -= this.offsetX;
			y2 -= this.offsetY;
			// Each mask below is 0x1280100 plus one side bit (0x20, 0x02, 0x08 or 0x80). The tile
			// read must have that side bit and all of 0x1280100 clear.
			if (type == 0) {
				if (dir == 0) {
					if (x1 == x2 - 1 && y2 == y1)
						return true;
					if (x2 == x1 && y1 + 1 == y2 && (flags[x1][y2] & 0x1280120) == 0)
						return true;
					if (x2 == x1 && y2 == y1 - 1 && (flags[x1][y2] & 0x1280102) == 0)
						return true;
				} else if (dir == 1) {
					if (x2 == x1 && y2 == 1 + y1)
						return true;
					if (x2 - 1 == x1 && y2 == y1 && (flags[x1][y2] & 0x1280108) == 0)
						return true;
					if (x1 == x2 + 1 && y1 == y2 && (flags[x1][y2] & 0x1280180) == 0)
						return true;
				} else if (dir == 2) {
					if (x1 == x2 + 1 && y1 == y2)
						return true;
					if (x1 == x2 && y1 + 1 == y2 && (flags[x1][y2] & 0x1280120) == 0)
						return true;
					if (x2 == x1 && y2 == y1 - 1 && (flags[x1][y2] & 0x1280102) == 0)
						return true;
				} else if (dir == 3) {
					if (x1 == x2 && y2 == y1 - 1)
						return true;
					if (x2 - 1 == x1 && y1 == y2 && (flags[x1][y2] & 0x1280108) == 0)
						return true;
					if (x1 == x2 + 1 && y2 == y1 && (flags[x1][y2] & 0x1280180) == 0)
						return true;
				}
			}
			if (type == 2) {
				if (dir == 0)
				{
					if (x1 == x2 - 1 && y2 == y1)
						return true;
					if (x2 == x1 && y2 == y1 + 1)
						return true;
					if (x1 == x2 + 1 && y1 == y2 && (flags[x1][y2] & 0x1280180) == 0)
						return true;
					if (x1 == x2 && y2 == y1 - 1 && (flags[x1][y2] & 0x1280102) == 0)
						return true;
				} else if (dir == 1) {
					if (x2 - 1 == x1 && y2 == y1 && (flags[x1][y2] & 0x1280108) == 0)
						return true;
					if (x2 == x1 && y2 == 1 + y1)
						return true;
					if (x1 == x2 + 1 && y2 == y1)
						return true;
					if (x2 == x1 && y2 == y1 - 1 && (flags[x1][y2] & 0x1280102) == 0)
						return true;
				} else if (dir == 2) {
					if (x2 - 1 == x1 && y1 == y2 && (flags[x1][y2] & 0x1280108) == 0)
						return true;
					if (x1 == x2 && y1 + 1 == y2 && (flags[x1][y2] & 0x1280120) == 0)
						return true;
					if (x1 == x2 + 1 && y2 == y1)
						return true;
					if (x1 == x2 && y2 == y1 - 1)
						return true;
				} else if (dir == 3) {
					if (x1 == x2 - 1 && y1 == y2)
						return true;
					if (x2 == x1 && y1 + 1 == y2 && (flags[x1][y2] & 0x1280120) == 0)
						return true;
					if (x1 == x2 + 1 && y2 == y1 && (flags[x1][y2] & 0x1280180) == 0)
						return true;
					if (x2 == x1 && y2 == y1 - 1)
						return true;
				}
			}
			// A mode above -117 rebuilds the whole grid through resetFlags before the type 9 tests
			// read it.
			if (mode > -117) {
				resetFlags(-34);
			}
			if (type == 9) {
				// Type 9 ignores the 0x1280100 bits and tests a single side bit of flags[x1][y2].
				if (x1 == x2 && y1 + 1 == y2 && (flags[x1][y2] & 0x20) == 0)
					return true;
				if (x1 == x2 && y1 - 1 == y2 && (flags[x1][y2] & 2) == 0)
					return true;
				if (x2 - 1 == x1 && y1 == y2 && (flags[x1][y2] & 8) == 0)
					return true;
				if (x2 + 1 == x1 && y1 == y2 && (flags[x1][y2] & 0x80) == 0)
					return true;
			}
			return false;
		} catch (RuntimeException rte) {
			// Every method rethrows a RuntimeException, including an out-of-range index into
			// flags, wrapped with a tag and its arguments.
			throw ErrorWrapper.wrap(rte,
					"ba.J(" + dir + ',' + mode + ',' + type + ',' + x2 + ',' + x1 + ',' + y1 + ',' + y2 + ')');
		}
	}

	final boolean isClearPath(int x, int y, int left, int spanW,
			int bits, int targetX, byte mode, int spanH) {
		try {
			CollisionMap.testCount++;
			int bottom = y + spanH - 1;
			// Any mode of -57 or above returns false before the span is examined.
			if (mode >= -57)
				return false;
			int right = spanW + left - 1;
			// Inside the span no flags are read. A tile one step past an edge also qualifies when
			// its flag bit for that edge and the matching bit of bits are both clear. With left=10
			// and spanW=3, right is 12: x from 10 to 12 is inside, and x=13 is the right-edge case
			// tested with 0x20 and bits 1.
			if (spanH <= targetX && targetX <= bottom && x >= left && right >= x)
				return true;
			else if (spanH - 1 == targetX && left <= x && right >= x
					&& (this.flags[targetX - this.offsetX][x - this.offsetY]
							& 8) == 0
					&& (bits & 8) == 0)
				return true;
			else if (bottom + 1 == targetX && left <= x && x <= right
					&& (this.flags[targetX - this.offsetX][x - this.offsetY]
							& 0x80) == 0
					&& (bits & 2) == 0)
				return true;
			else if (x == left - 1 && spanH <= targetX && targetX <= bottom
					&& (this.flags[targetX - this.offsetX][x - this.offsetY]
							& 2) == 0
					&& (bits & 4) == 0)
				return true;
			else if (right + 1 == x && spanH <= targetX && bottom >= targetX
					&& (this.flags[targetX - this.offsetX][x - this.offsetY]
							& 0x20) == 0
					&& (bits & 1) == 0)
				return true;
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.E(")
					.append(x).append(',').append(y).append(',').append(left)
					.append(',').append(spanW).append(',').append(bits)
					.append(',').append(targetX).append(',').append(mode)
					.append(',').append(spanH).append(')').toString());
		}
	}

	final void blockRectangle(boolean flip, int flagBits, int spanX, int x, int spanY,
			int y, int direction) {
		try {
			this.blockCount++;
			x -= this.offsetY;
			y -= this.offsetX;
			// Directions 1 and 3 swap the spans, so afterwards spanX counts rows and spanY counts
			// columns.
			if (direction == 1 || direction == 3) {
				int temp = spanX;
				spanX = spanY;
				spanY = temp;
			}
			int bits = 0x100;
			if (flip == true)
				bits += 0x20000;

			// Only a flagBits of exactly 131072 continues, and that value is not applied. The
			// cleared mask is always 0x100, plus 0x20000 when flip is set.
			if (flagBits != 131072)
				return;

			for (int row = y; row < y + spanX; row++) {
				// Rows and columns outside the grid are skipped, so a footprint hanging over the
				// edge is clipped instead of throwing.
				if (row >= 0 && row < this.height) {
					for (int col = x; col < x + spanY; col++) {
						if (col >= 0 && col < this.width) {
							clearFlagAt(col, false, bits, row);
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.L(")
					.append(flip).append(',').append(flagBits).append(',')
					.append(spanX).append(',').append(x).append(',')
					.append(spanY).append(',').append(y).append(',')
					.append(direction).append(')').toString());
		}
	}

	final void clearFlagsMask(int row, boolean reset, int col) {
		try {
			row -= this.offsetX;
			CollisionMap.setCount++;
			col -= this.offsetY;
			// 14680063 is 0xDFFFFF. It keeps the low 24 bits except 0x200000, and drops 0x1000000
			// and everything above it.
			this.flags[row][col] = MixingRandom
					.bitAnd(this.flags[row][col], 14680063);
			if (reset) {
				pendingTask = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.M(")
					.append(row).append(',').append(reset).append(',')
					.append(col).append(')').toString());
		}
	}

	static void resetState(int phase) {
		try {
			CollisionMap.phaseB = 0;
			TextureCache.loadedCount = 0;
			InputState.pending = 0;
			SceneLoader.frameCounter = -1;
			ModeSelector.selectedMode = -1;
			SceneState.activeIndex = 0;
			RegionIds.count = 0;
			Utils.listPanel.offset = 0;
			// debugEnabled is cleared before resetWorld, so that redraw always takes the branch
			// that draws Hud and Tooltip.
			GameScreen.debugEnabled = false;
			CollisionMap.resetCount++;
			// Only a phase below 49 redraws the world. The remaining fields and game state 30 are
			// set either way.
			if (phase < 49) {
				resetWorld(true);
			}
			Cache.count = 0;
			NpcList.selectedIndex = -1;
			TerrainRenderer.tileCache.offset = 0;
			Checksum.lastValue = -1;
			Overlay.setGameState(30, -9411);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer("ba.P(").append(phase).append(')')
							.toString());
		}
	}

	/**
	 * resourceD and tileData are always cleared; only b == 63 also drops resourceE and
	 * pendingTask.
	 */
	public static void releaseResources(byte b) {
		try {
			resourceD = null;
			tileData = null;
			if (b == 63) {
				resourceE = null;
				pendingTask = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer("ba.K(").append(b).append(')').toString());
		}
	}

	static void refreshCache(int value) {
		try {
			CollisionMap.tickCount++;
			// Any value other than -1 sets phaseB to -118.
			if (value != -1) {
				CollisionMap.phaseB = -118;
			}
			ResourceCache.entries.clear(false);
			ObjectStore.table = MapSection.recreate(ObjectStore.table);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.B(")
					.append(value).append(')').toString());
		}
	}

	// Walks the pending objects, spawning those that are due on the current level
	static void processPendingObjects(boolean z) {
		boolean altFlow = client.altControlFlow;
		try {
			CollisionMap.releaseCount++;
			if (z) {
				CollisionMap.phaseV = -119;
			}
			PendingObject obj = ObjectRegistry.pendingObjects.first(32);
			while (obj != null) {
				// Objects on another level or already removed are unlinked without spawning. Those
				// not yet due stay queued.
				if (obj.level == WorldState.currentLevel && !obj.removed) {
					if (GameObjectDef.frameTick >= obj.spawnCycle) {
						obj.update(4, FrameTimer.elapsed);
						boolean spawn = true;
						// update can mark the object removed. It is then unlinked and spawned only
						// when altControlFlow is set.
						if (obj.removed) {
							obj.unlink(true);
							spawn = altFlow;
						}
						if (spawn) {
							SceneLoader.scene.spawnObject(obj.level, obj.x, obj.y, obj.z, 60, obj, 0, -1, false);
							// With altControlFlow set, every spawned object leaves the list right
							// after spawning.
							if (altFlow) {
								obj.unlink(true);
							}
						}
					}
				} else {
					obj.unlink(true);
				}
				obj = ObjectRegistry.pendingObjects.next(75);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer("ba.C(").append(z).append(')').toString());
		}
	}

	static void resetWorld(boolean z) {
		try {
			InterfaceLoader.reset(-8, GameState.chatInterfaceId);
			CollisionMap.worldLoadCount++;
			// The overlay is reset and drawn only when its id is not -1.
			if (StringUtil.chatOverlayId != -1) {
				InterfaceLoader.reset(-124, StringUtil.chatOverlayId);
			}
			FrameTimer.elapsed = 0;
			client.gameBuffer.prepare(z);
			NpcList.objectDefMap = MapSection.recreate(NpcList.objectDefMap);
			Rasterizer3D.resetCenter();
			WindowPainter.drawEntities(-1, GameState.chatInterfaceId, 0, (byte) -99, 0, 0, 0, 503, 765);
			if (StringUtil.chatOverlayId != -1) {
				WindowPainter.drawEntities(-1, StringUtil.chatOverlayId, 0, (byte) -88, 0, 0, 0, 503, 765);
			}
			// In debug mode, Hud and Tooltip are drawn only when altControlFlow is set.
			if (GameScreen.debugEnabled) {
				NpcList.resetMenu(8580);
				if (client.altControlFlow) {
					Blitter.render(-1);
					InterfacePainter.paint(488);
				}
			} else {
				Blitter.render(-1);
				InterfacePainter.paint(488);
			}
			// Draw the buffer to the canvas, repainting if that fails
			try {
				Graphics graphics = GameShell.canvas.getGraphics();
				client.gameBuffer.drawTo(0, (byte) 88, graphics, 0);
			} catch (Exception e) {
				GameShell.canvas.repaint();
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer("ba.N(").append(z).append(')').toString());
		}
	}

	/**
	 * Marks a wall bit on tile (x, y) and the paired bit on the neighbour across it. Along x, 128
	 * pairs with 8; along y, 2 pairs with 32. Directions 1 and 3 pair 1 with 16 and 4 with 64 on
	 * diagonal neighbours. Direction 2 sets two sides at once, e.g. 130 = 128 | 2. Neighbours are
	 * indexed unchecked, so the tile must not lie on the outermost row or column.
	 */
	final void addDirectionalWalls(int side, int direction, int x, boolean diagonal,
			int y, int extra) {
		try {
			x -= this.offsetX;
			y -= this.offsetY;

			if (direction == 0) {
				if (side == 0) {
					this.maskFlag(x, 128, false, y);
					this.maskFlag(x - 1, 8, false, y);
				}
				if (side == 1) {
					this.maskFlag(x, 2, false, y);
					this.maskFlag(x, 32, false, y + 1);
				}
				if (side == 2) {
					this.maskFlag(x, 8, false, y);
					this.maskFlag(x + 1, 128, false, y);
				}
				if (side == 3) {
					this.maskFlag(x, 32, false, y);
					this.maskFlag(x, 2, false, y - 1);
				}
			}
			if (direction == 1 || direction == 3) {
				if (side == 0) {
					this.maskFlag(x, 1, false, y);
					this.maskFlag(x - 1, 16, false, y + 1);
				}
				if (side == 1) {
					this.maskFlag(x, 4, false, y);
					this.maskFlag(x + 1, 64, false, y + 1);
				}
				if (side == 2) {
					this.maskFlag(x, 16, false, y);
					this.maskFlag(x + 1, 1, false, y - 1);
				}
				if (side == 3) {
					this.maskFlag(x, 64, false, y);
					this.maskFlag(x - 1, 4, false, y - 1);
				}
			}
			CollisionMap.stepCount++;
			if (direction == 2) {
				if (side == 0) {
					this.maskFlag(x, 130, false, y);
					this.maskFlag(x - 1, 8, false, y);
					this.maskFlag(x, 32, false, y + 1);
				}
				if (side == 1) {
					this.maskFlag(x, 10, false, y);
					this.maskFlag(x, 32, false, y + 1);
					this.maskFlag(x + 1, 128, false, y);
				}
				if (side == 2) {
					this.maskFlag(x, 40, false, y);
					this.maskFlag(x + 1, 128, false, y);
					this.maskFlag(x, 2, false, y - 1);
				}
				if (side == 3) {
					this.maskFlag(x, 160, false, y);
					this.maskFlag(x, 2, false, y - 1);
					this.maskFlag(x - 1, 8, false, y);
				}
			}
			// The diagonal layer repeats the same layout in higher bits: 65536/4096, 1024/16384,
			// 512/8192, 2048/32768, and for example 66560 = 65536 | 1024.
			if (diagonal == true) {
				if (direction == 0) {
					if (side == 0) {
						this.maskFlag(x, 65536, false, y);
						this.maskFlag(x - 1, 4096, false, y);
					}
					if (side == 1) {
						this.maskFlag(x, 1024, false, y);
						this.maskFlag(x, 16384, false, y + 1);
					}
					if (side == 2) {
						this.maskFlag(x, 4096, false, y);
						this.maskFlag(x + 1, 65536, false, y);
					}
					if (side == 3) {
						this.maskFlag(x, 16384, false, y);
						this.maskFlag(x, 1024, false, y - 1);
					}
				}
				if (direction == 1 || direction == 3) {
					if (side == 0) {
						this.maskFlag(x, 512, false, y);
						this.maskFlag(x - 1, 8192, false, y + 1);
					}
					if (side == 1) {
						this.maskFlag(x, 2048, false, y);
						this.maskFlag(x + 1, 32768, false, y + 1);
					}
					if (side == 2) {
						this.maskFlag(x, 8192, false, y);
						this.maskFlag(x + 1, 512, false, y - 1);
					}
					if (side == 3) {
						this.maskFlag(x, 32768, false, y);
						this.maskFlag(x - 1, 2048, false, y - 1);
					}
				}
				if (direction == 2) {
					if (side == 0) {
						this.maskFlag(x, 66560, false, y);
						this.maskFlag(x - 1, 4096, false, y);
						this.maskFlag(x, 16384, false, y + 1);
					}
					if (side == 1) {
						this.maskFlag(x, 5120, false, y);
						this.maskFlag(x, 16384, false, y + 1);
						this.maskFlag(x + 1, 65536, false, y);
					}
					if (side == 2) {
						this.maskFlag(x, 20480, false, y);
						this.maskFlag(x + 1, 65536, false, y);
						this.maskFlag(x, 1024, false, y - 1);
					}
					if (side == 3) {
						this.maskFlag(x, 81920, false, y);
						this.maskFlag(x, 1024, false, y - 1);
						this.maskFlag(x - 1, 4096, false, y);
					}
				}
			}
			if (extra == 1)
				return;

			orFlagAt(-113, -73, -57);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.I(")
					.append(side).append(',').append(direction).append(',')
					.append(x).append(',').append(diagonal).append(',')
					.append(y).append(',').append(extra).append(')')
					.toString());
		}
	}

	final void orFlagAt(int value, int col, int row) {
		try {
			row -= this.offsetX;
			CollisionMap.flagOpCount++;
			col -= this.offsetY;
			this.flags[row][col] = GameObjectDef.bitOr(this.flags[row][col],
					value);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.D(")
					.append(value).append(',').append(col).append(',')
					.append(row).append(')').toString());
		}
	}

	final boolean canReach(int x, int y, int x2, int y2, int x3, byte mode,
			int type) {
		try {
			CollisionMap.clearCount++;
			// The shortcut compares x2 with y2 and x with x3 before offsets; a match returns true
			// without reading flags.
			if (x2 == y2 && x == x3)
				return true;

			x2 -= this.offsetX;
			x3 -= this.offsetY;
			y2 -= this.offsetX;
			x -= this.offsetY;
			// Any mode other than -76 returns true without reading flags.
			if (mode != -76) {
				return true;
			}
			if (type == 6 || type == 7) {
				if (type == 7)
					// Type 7 is handled as type 6 rotated by two steps
					y = y + 2 & 3;
				// For type 7, y=3 becomes (3+2)&3 = 1 and y=0 becomes 2.
				if (y == 0)
				{
					if (x2 + 1 == y2 && x3 == x
							&& (this.flags[y2][x3] & 0x80) == 0)
						return true;
					if (y2 == x2
							&& x - 1 == x3
							&& (this.flags[y2][x3] & 2) == 0)
						return true;
				} else if (y == 1)
				{
					if (x2 - 1 == y2 && x3 == x
							&& (this.flags[y2][x3] & 8) == 0)
						return true;
					if (x2 == y2 && x3 == x - 1
							&& (this.flags[y2][x3] & 2) == 0)
						return true;
				} else if (y == 2)
				{
					if (y2 == x2 - 1
							&& x3 == x
							&& (this.flags[y2][x3] & 8) == 0)
						return true;
					if (x2 == y2
							&& x3 == 1 + x
							&& (this.flags[y2][x3] & 0x20) == 0)
						return true;
				} else if (y == 3)
				{
					if (x2 + 1 == y2 && x3 == x
							&& (this.flags[y2][x3] & 0x80) == 0)
						return true;
					if (y2 == x2
							&& x3 == x + 1
							&& (this.flags[y2][x3] & 0x20) == 0)
						return true;
				}
			}
			if (type == 8) {
				if (y2 == x2 && x3 == 1 + x
						&& (this.flags[y2][x3] & 0x20) == 0)
					return true;
				if (y2 == x2 && x3 == x - 1
						&& (this.flags[y2][x3] & 2) == 0)
					return true;
				if (y2 == x2 - 1 && x3 == x
						&& (this.flags[y2][x3] & 8) == 0)
					return true;
				if (x2 + 1 == y2 && x3 == x
						&& (this.flags[y2][x3] & 0x80) == 0)
					return true;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.F(")
					.append(x).append(',').append(y).append(',').append(x2)
					.append(',').append(y2).append(',').append(x3).append(',')
					.append(mode).append(',').append(type).append(')')
					.toString());
		}
	}

	final void fillBlockedRegion(int x, int y, int spanX, boolean flip,
			int direction, int flagBits, int spanY) {
		try {
			x -= this.offsetY;
			y -= this.offsetX;
			CollisionMap.actionCount++;
			if (direction == 1 || direction == 3) {
				int temp = spanX;
				spanX = spanY;
				spanY = temp;
			}
			// Added, not combined: if flagBits already holds 0x20000, flip carries into 0x40000.
			int bits = flagBits;
			if (flip == true)
				bits += 0x20000;

			for (int row = y; row < spanX + y; row++) {
				if (row >= 0 && row < this.height) {
					for (int col = x; col < x + spanY; col++) {
						if (col >= 0 && col < this.width) {
							maskFlag(row, bits, false, col);
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.Q(")
					.append(x).append(',').append(y).append(',').append(spanX)
					.append(',').append(flip).append(',').append(direction)
					.append(',').append(flagBits).append(',').append(spanY)
					.append(')').toString());
		}
	}

	CollisionMap(int height, int width) {
		try {
			this.height = height;
			this.offsetX = 0;
			this.offsetY = 0;
			this.width = width;
			this.flags = new int[this.height][this.width];
			// -117 is not above -95, so resetFlags skips its extra maskFlag call and writes only
			// the border and interior values. A 4 by 4 map gets 12 border tiles and 4 interior
			// ones.
			this.resetFlags(-117);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.<init>(")
					.append(height).append(',').append(width).append(')')
					.toString());
		}
	}

	final void resetFlags(int value) {
		try {
			if (value > -95)
				maskFlag(-79, 105, false, 93);
			// Interior tiles start as 0x1000000, which lies inside the 0x1280100 part of every
			// canStep mask for types 0 and 2. A fresh interior tile therefore fails those tests
			// until that bit is cleared. Type 9 reads only single low bits.
			for (int row = 0; row < this.height; row++) {
				for (int col = 0; col < this.width; col++) {
					// Border tiles get every blocking bit set
					if (row == 0 || col == 0 || row == this.height - 1
							|| col == this.width - 1) {
						// With altControlFlow set, border tiles get the interior value 0x1000000
						// instead of all 24 low bits.
						this.flags[row][col] = 0xffffff;
						if (client.altControlFlow)
							this.flags[row][col] = 0x1000000;
					} else
						this.flags[row][col] = 0x1000000;
				}
			}
			CollisionMap.finishCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer("ba.O(").append(value).append(')')
							.toString());
		}
	}

	private final void maskFlag(int row, int mask, boolean set, int col) {
		try {
			this.flags[row][col] = GameObjectDef.bitOr(this.flags[row][col],
					mask);
			if (set)
				CollisionMap.phaseB = 73;
			CollisionMap.drawCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, new StringBuffer("ba.H(").append(row)
							.append(',').append(mask).append(',').append(set)
							.append(',').append(col).append(')').toString());
		}
	}

	private final void clearFlagAt(int col, boolean check, int mask, int row) {
		try {
			CollisionMap.maskCount++;
			if (check) {
				canStep(20, (byte) -69, 23, 35, -108, 31, -52);
			}
			// 0xffffff - mask has no bits above 0xffffff, so this drops 0x1000000 and every higher
			// bit along with the requested ones. For example, flags 0x1000108 with mask 8 uses
			// 0xFFFFF7 and ends as 0x000100. The subtraction equals a bit flip only while mask
			// stays within the low 24 bits.
			this.flags[row][col] = MixingRandom.bitAnd(this.flags[row][col],
					0xffffff - mask);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.A(")
					.append(col).append(',').append(check).append(',')
					.append(mask).append(',').append(row).append(')')
					.toString());
		}
	}

	/**
	 * Clears the same bit pairs on the same tiles that addDirectionalWalls sets. Because
	 * clearFlagAt also drops bits from 0x1000000 up, every touched tile loses those too.
	 */
	final void addWallFlags(int direction, int x, int side, boolean diagonal, int extra, int y) {
		try {
			this.resetCallCount++;
			y -= this.offsetY;
			x -= this.offsetX;
			if (direction == 0) {
				if (side == 0) {
					clearFlagAt(y, false, 128, x);
					clearFlagAt(y, false, 8, x - 1);
				}
				if (side == 1) {
					clearFlagAt(y, false, 2, x);
					clearFlagAt(y + 1, false, 32, x);
				}
				if (side == 2) {
					clearFlagAt(y, false, 8, x);
					clearFlagAt(y, false, 128, x + 1);
				}
				if (side == 3) {
					clearFlagAt(y, false, 32, x);
					clearFlagAt(y - 1, false, 2, x);
				}
			}
			if (direction == 1 || direction == 3) {
				if (side == 0) {
					clearFlagAt(y, false, 1, x);
					clearFlagAt(y + 1, false, 16, x - 1);
				}
				if (side == 1) {
					clearFlagAt(y, false, 4, x);
					clearFlagAt(y + 1, false, 64, x + 1);
				}
				if (side == 2) {
					clearFlagAt(y, false, 16, x);
					clearFlagAt(y - 1, false, 1, x + 1);
				}
				if (side == 3) {
					clearFlagAt(y, false, 64, x);
					clearFlagAt(y - 1, false, 4, x - 1);
				}
			}
			// Unless extra is 32768, refreshCache runs here, between the straight and combined
			// clears, and sets phaseB to -118.
			if (extra != 32768) {
				refreshCache(-115);
			}
			if (direction == 2) {
				if (side == 0) {
					clearFlagAt(y, false, 130, x);
					clearFlagAt(y, false, 8, x - 1);
					clearFlagAt(y + 1, false, 32, x);
				}
				if (side == 1) {
					clearFlagAt(y, false, 10, x);
					clearFlagAt(y + 1, false, 32, x);
					clearFlagAt(y, false, 128, x + 1);
				}
				if (side == 2) {
					clearFlagAt(y, false, 40, x);
					clearFlagAt(y, false, 128, x + 1);
					clearFlagAt(y - 1, false, 2, x);
				}
				if (side == 3) {
					clearFlagAt(y, false, 160, x);
					clearFlagAt(y - 1, false, 2, x);
					clearFlagAt(y, false, 8, x - 1);
				}
			}
			// Without diagonal, only the low layer of bits is cleared.
			if (!diagonal)
				return;

			if (direction == 0)
			{
				if (side == 0) {
					clearFlagAt(y, false, 65536, x);
					clearFlagAt(y, false, 4096, x - 1);
				}
				if (side == 1) {
					clearFlagAt(y, false, 1024, x);
					clearFlagAt(y + 1, false, 16384, x);
				}
				if (side == 2) {
					clearFlagAt(y, false, 4096, x);
					clearFlagAt(y, false, 65536, x + 1);
				}
				if (side == 3) {
					clearFlagAt(y, false, 16384, x);
					clearFlagAt(y - 1, false, 1024, x);
				}
			}
			if (direction == 1 || direction == 3) {
				if (side == 0) {
					clearFlagAt(y, false, 512, x);
					clearFlagAt(y + 1, false, 8192, x - 1);
				}
				if (side == 1) {
					clearFlagAt(y, false, 2048, x);
					clearFlagAt(y + 1, false, 32768, x + 1);
				}
				if (side == 2) {
					clearFlagAt(y, false, 8192, x);
					clearFlagAt(y - 1, false, 512, x + 1);
				}
				if (side == 3) {
					clearFlagAt(y, false, 32768, x);
					clearFlagAt(y - 1, false, 2048, x - 1);
				}
			}
			if (direction == 2) {
				if (side == 0) {
					clearFlagAt(y, false, 66560, x);
					clearFlagAt(y, false, 4096, x - 1);
					clearFlagAt(y + 1, false, 16384, x);
				}
				if (side == 1) {
					clearFlagAt(y, false, 5120, x);
					clearFlagAt(y + 1, false, 16384, x);
					clearFlagAt(y, false, 65536, x + 1);
				}
				if (side == 2) {
					clearFlagAt(y, false, 20480, x);
					clearFlagAt(y, false, 65536, x + 1);
					clearFlagAt(y - 1, false, 1024, x);
				}
				if (side == 3) {
					clearFlagAt(y, false, 81920, x);
					clearFlagAt(y - 1, false, 1024, x);
					clearFlagAt(y, false, 4096, x - 1);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("ba.G(")
					.append(direction).append(',').append(x).append(',')
					.append(side).append(',').append(diagonal).append(',')
					.append(extra).append(',').append(y).append(')')
					.toString());
		}
	}

	/**
	 * Makes the 3D view's image the Raster's drawing area, ready for the scene and what is drawn
	 * over it.
	 */
	static void resetClip(int guard) {
		if (Assets.gameArea != null)
			Assets.gameArea.prepare(true);
	}

}
