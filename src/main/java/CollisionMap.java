/*
 * Keeps a grid of collision bits per tile and answers whether a position touches a target,
 * alongside static routines that reset client state and redraw the screen. Wall and object
 * placement ORs bits into the grid through addDirectionalWalls and fillBlockedRegion, and
 * removeWallFlags and blockRectangle clear the same bits. canStep, canReach and isClearPath then
 * read a neighbour tile's bits to decide whether a position reaches a target. Each non-private
 * method that takes coordinates subtracts offsetX and offsetY first, so callers pass world
 * positions and the grid is indexed [x][y]. The constructor fills the grid through resetFlags
 * before any query can run.
 */
import java.awt.Graphics;

final class CollisionMap {
	/**
	 * Collision bits per tile, indexed [x - offsetX][y - offsetY]; the first dimension has height
	 * entries and the second width, which is the bound order blockRectangle and fillBlockedRegion
	 * test.
	 */
	int[][] flags;

	/**
	 * Written by resetState (0), by refreshCache (-118 for any value but -1) and by maskFlag (73
	 * when its set argument is true).
	 */
	static int phaseB = 0;
	/**
	 * Set to null on every releaseResources call.
	 */
	static byte[][][] tileData;
	/**
	 * Each counter field is raised by one call of one method, for example checkCount by canStep,
	 * testCount by isClearPath and actionCount by fillBlockedRegion.
	 */
	static int actionCount;
	static int selectedIndex = -1;
	static int resetCount;
	static int tickCount;
	static int checkCount;
	static int finishCount;
	/**
	 * Dropped to null by clearFlagsMask when reset is true and by releaseResources when its
	 * argument is 63.
	 */
	static PendingQueue pendingTask;
	static int worldLoadCount;
	/**
	 * Subtracted from world x before flags is indexed, as offsetY is from y; the constructor
	 * starts both at 0.
	 */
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
		// Created once when the class loads; releaseResources nulls resourceD on every call but
		// resourceE only for argument 63.
		resourceD = TextFactory.create(true, "Texturen geladen)3");
	}

	/**
	 * Tells whether (x, y) is a neighbour from which a wall-type object of the given type and dir
	 * at (destX, destY) counts as touched. Each type and dir frees some neighbours outright; the
	 * rest pass only when flags at (x, y) has neither the 0x1280100 bits nor the side bit facing
	 * the object. With zero offsets, type 0, dir 0, destination (10, 10): (9, 10) returns true at
	 * once, while (10, 11) needs flags[10][11] & 0x1280120 to be 0.
	 */
	final boolean canStep(int dir, byte mode, int type, int destX, int x, int destY, int y) {
		try {
			CollisionMap.checkCount++;
			if (x == destX && destY == y)
				// If the tile is equal to the end tile then return true.
				return true;

			// Both positions move by the same offsets, so the equality test above gives the same
			// answer either way; after this x and y index flags directly.
			x -= this.offsetX;
			destY -= this.offsetY;
			destX -= this.offsetX;
			y -= this.offsetY;
			// Type 0 frees one neighbour per dir: dir 0 frees (destX - 1, destY), dir 1 (destX,
			// destY + 1), dir 2 (destX + 1, destY), dir 3 (destX, destY - 1); the two neighbours
			// on the other axis need their mask clear.
			if (type == 0) {
				if (dir == 0) {
					if (x == destX - 1 && y == destY)
						return true;
					// Each mask is 0x1280100 plus the side bit facing the object: 0x20 from the
					// tile at destY + 1, 0x02 from destY - 1, 0x08 from destX - 1 and 0x80 from
					// destX + 1.
					if (destX == x && destY + 1 == y && (flags[x][y] & 0x1280120) == 0)
						return true;
					if (destX == x && y == destY - 1 && (flags[x][y] & 0x1280102) == 0)
						return true;
				} else if (dir == 1) {
					if (destX == x && y == 1 + destY)
						return true;
					if (destX - 1 == x && y == destY && (flags[x][y] & 0x1280108) == 0)
						return true;
					if (x == destX + 1 && destY == y && (flags[x][y] & 0x1280180) == 0)
						return true;
				} else if (dir == 2) {
					if (x == destX + 1 && destY == y)
						return true;
					if (x == destX && destY + 1 == y && (flags[x][y] & 0x1280120) == 0)
						return true;
					if (destX == x && y == destY - 1 && (flags[x][y] & 0x1280102) == 0)
						return true;
				} else if (dir == 3) {
					if (x == destX && y == destY - 1)
						return true;
					if (destX - 1 == x && destY == y && (flags[x][y] & 0x1280108) == 0)
						return true;
					if (x == destX + 1 && y == destY && (flags[x][y] & 0x1280180) == 0)
						return true;
				}
			}
			// Type 2 tests all four edge neighbours, two passing outright and two needing a clear
			// mask, and the free pair turns with dir; dir 0 frees (destX - 1, destY) and (destX,
			// destY + 1).
			if (type == 2) {
				if (dir == 0)
				{
					if (x == destX - 1 && y == destY)
						return true;
					if (destX == x && y == destY + 1)
						return true;
					if (x == destX + 1 && destY == y && (flags[x][y] & 0x1280180) == 0)
						return true;
					if (x == destX && y == destY - 1 && (flags[x][y] & 0x1280102) == 0)
						return true;
				} else if (dir == 1) {
					if (destX - 1 == x && y == destY && (flags[x][y] & 0x1280108) == 0)
						return true;
					if (destX == x && y == 1 + destY)
						return true;
					if (x == destX + 1 && y == destY)
						return true;
					if (destX == x && y == destY - 1 && (flags[x][y] & 0x1280102) == 0)
						return true;
				} else if (dir == 2) {
					if (destX - 1 == x && destY == y && (flags[x][y] & 0x1280108) == 0)
						return true;
					if (x == destX && destY + 1 == y && (flags[x][y] & 0x1280120) == 0)
						return true;
					if (x == destX + 1 && y == destY)
						return true;
					if (x == destX && y == destY - 1)
						return true;
				} else if (dir == 3) {
					if (x == destX - 1 && destY == y)
						return true;
					if (destX == x && destY + 1 == y && (flags[x][y] & 0x1280120) == 0)
						return true;
					if (x == destX + 1 && y == destY && (flags[x][y] & 0x1280180) == 0)
						return true;
					if (destX == x && y == destY - 1)
						return true;
				}
			}
			if (mode > -117) {
				resetFlags(-34);
			}
			if (type == 9) {
				// Type 9 ignores the 0x1280100 bits and tests a single side bit of flags[x][y].
				if (x == destX && destY + 1 == y && (flags[x][y] & 0x20) == 0)
					return true;
				if (x == destX && destY - 1 == y && (flags[x][y] & 2) == 0)
					return true;
				if (destX - 1 == x && destY == y && (flags[x][y] & 8) == 0)
					return true;
				if (destX + 1 == x && destY == y && (flags[x][y] & 0x80) == 0)
					return true;
			}
			// Other types, and positions that are not one of the four edge neighbours, end here;
			// diagonal neighbours match no test.
			return false;
		} catch (RuntimeException ex) {
			// The message carries the method tag and every argument; x, y, destX and destY show
			// their offset-adjusted values when the failure comes after the subtraction.
			throw ErrorWrapper.wrap(ex,
					"ba.J(" + dir + ',' + mode + ',' + type + ',' + destX + ',' + x + ',' + destY + ',' + y + ')');
		}
	}

	/**
	 * Tells whether (x, y) touches a sizeX by sizeY rectangle whose low corner is (destX, destY).
	 * Tiles inside pass, and tiles one step past an edge pass when their own flag for that edge
	 * and the matching accessMask bit are clear. Any mode of -57 or above returns false before
	 * anything is tested. x and y keep world values, and the offsets are subtracted only where
	 * flags is indexed.
	 */
	final boolean isClearPath(int y, int sizeX, int destY, int sizeY,
			int accessMask, int x, byte mode, int destX) {
		try {
			CollisionMap.testCount++;
			// maxX and maxY are the last covered column and row: destX=4 with sizeX=2 gives
			// maxX=5. accessMask bits per edge are 8 for destX - 1, 2 for maxX + 1, 4 for destY -
			// 1 and 1 for maxY + 1.
			int maxX = sizeX + destX - 1;
			if (mode >= -57)
				return false;
			int maxY = sizeY + destY - 1;
			// Inside the span no flags are read. A tile one step past an edge also qualifies when
			// its flag bit for that edge and the matching bit of accessMask are both clear. With destY=10
			// and sizeY=3, maxY is 12: y from 10 to 12 is inside, and y=13 is the maxY-edge case
			// tested with 0x20 and accessMask 1.
			if (destX <= x && x <= maxX && y >= destY && maxY >= y)
				return true;
			else if (destX - 1 == x && destY <= y && maxY >= y
					&& (this.flags[x - this.offsetX][y - this.offsetY]
							& 8) == 0
					&& (accessMask & 8) == 0)
				return true;
			else if (maxX + 1 == x && destY <= y && y <= maxY
					&& (this.flags[x - this.offsetX][y - this.offsetY]
							& 0x80) == 0
					&& (accessMask & 2) == 0)
				return true;
			else if (y == destY - 1 && destX <= x && x <= maxX
					&& (this.flags[x - this.offsetX][y - this.offsetY]
							& 2) == 0
					&& (accessMask & 4) == 0)
				return true;
			else if (maxY + 1 == y && destX <= x && maxX >= x
					&& (this.flags[x - this.offsetX][y - this.offsetY]
							& 0x20) == 0
					&& (accessMask & 1) == 0)
				return true;
			// Tiles diagonal to a corner, such as (destX - 1, destY - 1), match no branch and
			// reach this line.
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.E(")
					.append(y).append(',').append(sizeX).append(',').append(destY)
					.append(',').append(sizeY).append(',').append(accessMask)
					.append(',').append(x).append(',').append(mode)
					.append(',').append(destX).append(')').toString());
		}
	}

	/**
	 * Clears bit 0x100, plus 0x20000 when flip is true, from every in-grid tile of a spanX by
	 * spanY rectangle starting at (x, y). It acts only when flagBits is exactly 131072 (0x20000)
	 * and otherwise returns with the grid unchanged. With zero offsets, x=5, spanX=2 and a height
	 * of 6, rows 5 and 6 are tried and only row 5 is cleared.
	 */
	final void blockRectangle(boolean flip, int flagBits, int spanX, int y, int spanY,
			int x, int rotation) {
		try {
			this.blockCount++;
			y -= this.offsetY;
			x -= this.offsetX;
			// Rotations 1 and 3 swap the spans, so afterwards spanX counts rows and spanY counts
			// columns.
			if (rotation == 1 || rotation == 3) {
				int temp = spanX;
				spanX = spanY;
				spanY = temp;
			}
			int bits = 0x100;
			if (flip)
				bits += 0x20000;

			if (flagBits != 131072)
				return;

			// Bounds are tested tile by tile instead of clamping the loop, so a rectangle that
			// hangs over any edge still clears its in-grid part.
			for (int row = x; row < x + spanX; row++) {
				if (row >= 0 && row < this.height) {
					for (int col = y; col < y + spanY; col++) {
						if (col >= 0 && col < this.width) {
							// clearFlagAt takes the column first and the row last, the reverse of
							// the loop variables.
							clearFlagAt(col, false, bits, row);
						}
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.L(")
					.append(flip).append(',').append(flagBits).append(',')
					.append(spanX).append(',').append(y).append(',')
					.append(spanY).append(',').append(x).append(',')
					.append(rotation).append(')').toString());
		}
	}

	/**
	 * Moves both coordinates by the offsets, with row as the x value and col as the y value, then
	 * combines that tile with 14680063 (0xdfffff) through MixingRandom.bitAnd. A true reset also
	 * drops pendingTask.
	 */
	final void clearFlagsMask(int row, boolean reset, int col) {
		try {
			row -= this.offsetX;
			CollisionMap.setCount++;
			col -= this.offsetY;
			this.flags[row][col] = MixingRandom
					.bitAnd(this.flags[row][col], 14680063);
			if (reset) {
				pendingTask = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.M(")
					.append(row).append(',').append(reset).append(',')
					.append(col).append(')').toString());
		}
	}

	/**
	 * Returns a batch of client-wide statics to their starting values and ends by setting game
	 * state 30 through Overlay.setGameState. resetWorld runs in the middle only when phase is
	 * below 49. GameScreen.debugEnabled is already false by then, so resetWorld takes its
	 * non-debug drawing branch unless a call it makes first sets the flag again.
	 */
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
			GameScreen.debugEnabled = false;
			CollisionMap.resetCount++;
			if (phase < 49) {
				resetWorld(true);
			}
			Cache.count = 0;
			NpcList.selectedIndex = -1;
			TerrainRenderer.inStream.offset = 0;
			Checksum.lastValue = -1;
			Overlay.setGameState(30, -9411);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ba.P(").append(phase).append(')')
							.toString());
		}
	}

	/**
	 * Always nulls resourceD and tileData; resourceE and pendingTask are nulled only when b is 63.
	 */
	public static void releaseResources(byte b) {
		try {
			resourceD = null;
			tileData = null;
			if (b == 63) {
				resourceE = null;
				pendingTask = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ba.K(").append(b).append(')').toString());
		}
	}

	/**
	 * Empties ResourceCache.entries and replaces ObjectStore.table with what MapSection.recreate
	 * returns for the old table. removeWallFlags passes -115, so phaseB becomes -118 on that path.
	 */
	static void refreshCache(int value) {
		try {
			CollisionMap.tickCount++;
			if (value != -1) {
				CollisionMap.phaseB = -118;
			}
			ResourceCache.entries.clear(false);
			ObjectStore.table = MapSection.recreate(ObjectStore.table);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.B(")
					.append(value).append(')').toString());
		}
	}

	// Walks the pending objects, spawning those that are due on the current level
	static void processPendingObjects(boolean z) {
		// Read once before the loop so every object in this pass sees the same value.
		boolean altFlow = client.altControlFlow;
		try {
			CollisionMap.releaseCount++;
			if (z) {
				CollisionMap.phaseV = -119;
			}
			// Objects off the current level or already removed are unlinked; those on the level
			// whose spawnCycle is still ahead of frameTick stay queued untouched.
			PendingObject object = ObjectRegistry.pendingObjects.first(32);
			while (object != null) {
				if (object.level == WorldState.currentLevel && !object.removed) {
					if (GameObjectDef.frameTick >= object.spawnCycle) {
						// update may mark the object removed, so removed is read again straight
						// after it; a removed object is unlinked and is still spawned only when
						// altFlow is true.
						object.update(4, FrameTimer.elapsed);
						boolean spawn = true;
						if (object.removed) {
							object.unlink(true);
							spawn = altFlow;
						}
						if (spawn) {
							SceneLoader.scene.spawnObject(object.level, object.x, object.y, object.z, 60, object, 0, -1, false);
							// With altFlow set, a spawned object is unlinked right after spawning;
							// otherwise it stays in the list and goes through the same checks on
							// the next pass.
							if (altFlow) {
								object.unlink(true);
							}
						}
					}
				} else {
					object.unlink(true);
				}
				object = ObjectRegistry.pendingObjects.next(75);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ba.C(").append(z).append(')').toString());
		}
	}

	/**
	 * Resets the chat interface and, when one is set, the chat overlay, then draws both and copies
	 * client.gameBuffer to GameShell.canvas. FrameTimer.elapsed is zeroed and NpcList.objectDefMap
	 * is recreated before drawing. In debug mode the menu is drawn and the render and paint steps
	 * run only under altControlFlow; otherwise those two steps always run.
	 */
	static void resetWorld(boolean z) {
		try {
			InterfaceLoader.reset(-8, GameState.chatInterfaceId);
			CollisionMap.worldLoadCount++;
			// -1 marks no overlay; both the reset here and the draw below skip it.
			if (StringUtil.chatOverlayId != -1) {
				InterfaceLoader.reset(-124, StringUtil.chatOverlayId);
			}
			FrameTimer.elapsed = 0;
			client.gameBuffer.prepare(z);
			NpcList.objectDefMap = MapSection.recreate(NpcList.objectDefMap);
			Rasterizer3D.resetCenter();
			WindowPainter.drawInterface(-1, GameState.chatInterfaceId, 0, (byte) -99, 0, 0, 0, 503, 765);
			if (StringUtil.chatOverlayId != -1) {
				WindowPainter.drawInterface(-1, StringUtil.chatOverlayId, 0, (byte) -88, 0, 0, 0, 503, 765);
			}
			if (GameScreen.debugEnabled) {
				NpcList.drawMenu(8580);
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
				// The catch takes every Exception, runtime ones included, so a failed copy to the
				// canvas leads to a repaint and never reaches the outer wrapper.
				GameShell.canvas.repaint();
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ba.N(").append(z).append(')').toString());
		}
	}

	/**
	 * ORs bits into the tile at (x, y) and a matching bit into the neighbour on the far side, so
	 * both tiles record the wall. direction 0 pairs one bit with an edge neighbour, direction 1
	 * and 3 with a diagonal neighbour, and direction 2 sets two edge bits on the tile plus one on
	 * each of those two neighbours. With diagonal true the same layout repeats with each bit times
	 * 512. Unless extra is 1, orFlagAt runs last with fixed arguments.
	 */
	final void addDirectionalWalls(int side, int direction, int x, boolean diagonal,
			int y, int extra) {
		try {
			x -= this.offsetX;
			y -= this.offsetY;

			if (direction == 0) {
				if (side == 0) {
					// Side 0 at grid tile (10, 10) sets 128 there and 8 on (9, 10); side 2 is the
					// mirror, 8 on (10, 10) and 128 on (11, 10).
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
					// 130 is 128 | 2, the side 0 and side 1 bits of direction 0 together; 10, 40
					// and 160 combine sides 1 and 2, 2 and 3, and 3 and 0 the same way, with each
					// neighbour getting its single facing bit.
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
			if (diagonal) {
				if (direction == 0) {
					if (side == 0) {
						// Each bit in this set is the plain one times 512: 128 becomes 65536, 8
						// becomes 4096, 2 becomes 1024 and 32 becomes 16384, on the same
						// neighbours as above.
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
						// 66560 is 65536 | 1024, the shifted form of 130; 5120, 20480 and 81920
						// likewise match 10, 40 and 160.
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

			// orFlagAt subtracts the offsets itself, so it treats its fixed arguments as world
			// coordinates, apart from the x and y adjusted above.
			orFlagAt(-113, -73, -57);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.I(")
					.append(side).append(',').append(direction).append(',')
					.append(x).append(',').append(diagonal).append(',')
					.append(y).append(',').append(extra).append(')')
					.toString());
		}
	}

	/**
	 * ORs value into one tile through GameObjectDef.bitOr; row is the x coordinate and col the y,
	 * each moved by its offset, so flags[x - offsetX][y - offsetY] is the tile written.
	 */
	final void orFlagAt(int value, int col, int row) {
		try {
			row -= this.offsetX;
			CollisionMap.flagOpCount++;
			col -= this.offsetY;
			this.flags[row][col] = GameObjectDef.bitOr(this.flags[row][col],
					value);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.D(")
					.append(value).append(',').append(col).append(',')
					.append(row).append(')').toString());
		}
	}

	/**
	 * Tells whether (x, y) is a neighbour from which a type 6, 7 or 8 object at (destX, destY)
	 * counts as reached. Types 6 and 7 accept two edge neighbours chosen by rotation, and type 8
	 * accepts all four; each passes only when flags at (x, y) lacks the bit facing the object. Any
	 * mode other than -76 returns true once the positions differ, without reading flags.
	 */
	final boolean canReach(int destY, int rotation, int destX, int x, int y, byte mode,
			int type) {
		try {
			CollisionMap.clearCount++;
			// The shortcut compares destX with x and destY with y before offsets; a match returns true
			// without reading flags.
			if (destX == x && destY == y)
				return true;

			destX -= this.offsetX;
			y -= this.offsetY;
			x -= this.offsetX;
			destY -= this.offsetY;
			if (mode != -76) {
				return true;
			}
			if (type == 6 || type == 7) {
				if (type == 7)
					// Type 7 is handled as type 6 rotated by two steps
					rotation = rotation + 2 & 3;
				// For type 7, rotation=3 becomes (3+2)&3 = 1 and rotation=0 becomes 2.
				if (rotation == 0)
				{
					// Rotation 0 accepts (destX + 1, destY) and (destX, destY - 1); rotation 1
					// uses destX - 1 and destY - 1, 2 uses destX - 1 and destY + 1, and 3 uses
					// destX + 1 and destY + 1.
					if (destX + 1 == x && y == destY
							&& (this.flags[x][y] & 0x80) == 0)
						return true;
					if (x == destX
							&& destY - 1 == y
							&& (this.flags[x][y] & 2) == 0)
						return true;
				} else if (rotation == 1)
				{
					if (destX - 1 == x && y == destY
							&& (this.flags[x][y] & 8) == 0)
						return true;
					if (destX == x && y == destY - 1
							&& (this.flags[x][y] & 2) == 0)
						return true;
				} else if (rotation == 2)
				{
					if (x == destX - 1
							&& y == destY
							&& (this.flags[x][y] & 8) == 0)
						return true;
					if (destX == x
							&& y == 1 + destY
							&& (this.flags[x][y] & 0x20) == 0)
						return true;
				} else if (rotation == 3)
				{
					if (destX + 1 == x && y == destY
							&& (this.flags[x][y] & 0x80) == 0)
						return true;
					if (x == destX
							&& y == destY + 1
							&& (this.flags[x][y] & 0x20) == 0)
						return true;
				}
			}
			if (type == 8) {
				if (x == destX && y == 1 + destY
						&& (this.flags[x][y] & 0x20) == 0)
					return true;
				if (x == destX && y == destY - 1
						&& (this.flags[x][y] & 2) == 0)
					return true;
				if (x == destX - 1 && y == destY
						&& (this.flags[x][y] & 8) == 0)
					return true;
				if (destX + 1 == x && y == destY
						&& (this.flags[x][y] & 0x80) == 0)
					return true;
			}
			// Other types, and neighbours whose facing bit is set, give false.
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.F(")
					.append(destY).append(',').append(rotation).append(',').append(destX)
					.append(',').append(x).append(',').append(y).append(',')
					.append(mode).append(',').append(type).append(')')
					.toString());
		}
	}

	/**
	 * ORs flagBits, plus 0x20000 when flip is true, into each in-grid tile of a spanX by spanY
	 * rectangle at (x, y), with the same rotation swap and per-tile bounds test as blockRectangle
	 * but for any flagBits. Example: flagBits 0x100 with flip true writes 0x20100, the same bits
	 * blockRectangle clears when its flip is true.
	 */
	final void fillBlockedRegion(int y, int x, int spanX, boolean flip,
			int rotation, int flagBits, int spanY) {
		try {
			y -= this.offsetY;
			x -= this.offsetX;
			CollisionMap.actionCount++;
			if (rotation == 1 || rotation == 3) {
				int temp = spanX;
				spanX = spanY;
				spanY = temp;
			}
			int bits = flagBits;
			if (flip)
				bits += 0x20000;

			for (int row = x; row < spanX + x; row++) {
				if (row >= 0 && row < this.height) {
					for (int col = y; col < y + spanY; col++) {
						if (col >= 0 && col < this.width) {
							maskFlag(row, bits, false, col);
						}
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.Q(")
					.append(y).append(',').append(x).append(',').append(spanX)
					.append(',').append(flip).append(',').append(rotation)
					.append(',').append(flagBits).append(',').append(spanY)
					.append(')').toString());
		}
	}

	/**
	 * Builds a height by width grid with zero offsets and fills it through resetFlags(-117); -117
	 * is not above -95, so resetFlags skips its extra maskFlag call and only does the fill.
	 */
	CollisionMap(int height, int width) {
		try {
			this.height = height;
			this.offsetX = 0;
			this.offsetY = 0;
			this.width = width;
			this.flags = new int[this.height][this.width];
			this.resetFlags(-117);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.<init>(")
					.append(height).append(',').append(width).append(')')
					.toString());
		}
	}

	/**
	 * Writes 0xffffff into every tile on the outer ring of the grid and 0x1000000 into every other
	 * tile; when client.altControlFlow is set the ring also gets 0x1000000. In a 4 by 4 grid only
	 * the four tiles at indices 1 and 2 in both dimensions are inner. A value above -95 first
	 * makes one maskFlag call with fixed arguments.
	 */
	final void resetFlags(int value) {
		try {
			if (value > -95)
				maskFlag(-79, 105, false, 93);
			for (int row = 0; row < this.height; row++) {
				for (int col = 0; col < this.width; col++) {
					// Border tiles get every blocking bit set
					if (row == 0 || col == 0 || row == this.height - 1
							|| col == this.width - 1) {
						this.flags[row][col] = 0xffffff;
						if (client.altControlFlow)
							this.flags[row][col] = 0x1000000;
					} else
						this.flags[row][col] = 0x1000000;
				}
			}
			CollisionMap.finishCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ba.O(").append(value).append(')')
							.toString());
		}
	}

	/**
	 * ORs mask into flags[row][col] with no offset handling, so callers pass indices already moved
	 * by offsetX and offsetY, row being an x index. A true set also puts 73 into phaseB; the calls
	 * here pass false.
	 */
	private final void maskFlag(int row, int mask, boolean set, int col) {
		try {
			this.flags[row][col] = GameObjectDef.bitOr(this.flags[row][col],
					mask);
			if (set)
				CollisionMap.phaseB = 73;
			CollisionMap.drawCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper
					.wrap(ex, new StringBuffer("ba.H(").append(row)
							.append(',').append(mask).append(',').append(set)
							.append(',').append(col).append(')').toString());
		}
	}

	/**
	 * Combines flags[row][col] with 0xffffff - mask through MixingRandom.bitAnd; for mask 130 that
	 * argument is 0xffff7d. It takes the column first and the row last and, like maskFlag, expects
	 * offset-adjusted indices. A true check first runs canStep with fixed arguments; the calls
	 * here pass false.
	 */
	private final void clearFlagAt(int col, boolean check, int mask, int row) {
		try {
			CollisionMap.maskCount++;
			if (check) {
				canStep(20, (byte) -69, 23, 35, -108, 31, -52);
			}
			this.flags[row][col] = MixingRandom.bitAnd(this.flags[row][col],
					0xffffff - mask);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.A(")
					.append(col).append(',').append(check).append(',')
					.append(mask).append(',').append(row).append(')')
					.toString());
		}
	}

	/**
	 * Clears each bit that addDirectionalWalls sets for the same direction, side and diagonal, on
	 * the tile and on its neighbour; direction 0, side 0 at grid tile (10, 10) clears 128 there
	 * and 8 on (9, 10). Between the single-wall and direction 2 steps it calls refreshCache(-115)
	 * unless extra is 32768, and it makes no orFlagAt call.
	 */
	final void removeWallFlags(int direction, int x, int side, boolean diagonal, int extra, int y) {
		try {
			this.resetCallCount++;
			y -= this.offsetY;
			x -= this.offsetX;
			if (direction == 0) {
				if (side == 0) {
					// clearFlagAt takes (col, check, mask, row), so y comes first here where
					// maskFlag in addDirectionalWalls took x first.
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
			// Without diagonal the method ends after the direction 2 bits; the bits times 512
			// below are cleared only when diagonal is true.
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
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ba.G(")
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
		// With no gameArea set the call does nothing.
		if (Assets.gameArea != null)
			Assets.gameArea.prepare(true);
	}

}
