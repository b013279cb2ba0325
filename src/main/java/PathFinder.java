/**
 * Computes walking routes over a 104 by 104 tile grid of the current plane and writes them to the
 * outgoing stream. It also marks and patches a rectangle of tiles, parses a short entry list from
 * a packet buffer, and releases the static caches. findPath floods outwards from the start tile
 * and checks each tile against the shared collision flags. It stores in PathGrid.collisionGrid the
 * direction back towards each tile's parent, and in Text.pathCost its step count. It then walks
 * those directions back from the reached tile. GameState.pathQueueX and LabelSet.pathQueueY serve
 * first as the search queue and then as the list of turning points.
 */
final class PathFinder extends BaseDefinition {

	static  Text                   logoName		= TextFactory.create(true, "logo");
    static  Text                   pathCache	 	= TextFactory.create(true, "Lade Ignorieren)2Liste)3)3)3");
    static  int                    pathCount;
    static int                    readCount;
    static int                   entryCount;
    static  UiConfig           queue    	= new UiConfig();
    int                            entryLevel;
    int                            fieldValue;
    int                            readByte;
    static int pathTick;
    static  Text                   labelSprite	= TextFactory.create(true, "leuchten2:");
    static int pathFlag;
    static  Text                   friendsSprite	= TextFactory.create(true, "Lade Freunde)2Liste)3)3)3");
    static   ActionTable           tileBuffer   	= new ActionTable(64);
    static  IndexedSprite         listCache;
    static int countW;
    static int countX;
    static int countY;
    static int blockedCount;

    /**
     * Works on the inclusive rectangle from startX to startX+width and from startY to
     * startY+height on plane 0, skipping tiles outside 0..103, and returns at once unless marker
     * is 103.
     */
    static final void fillTileBorders(int startY, int marker, int width, int height, int startX) {
		boolean flag = client.loopFlag;
		try {
		    if (marker != 103)
				return;
		    int y = startY;
		    // when the flag is set each loop body runs at least once
		    if (flag || y <= startY + height) {
				do {
				    int x = startX;
				    if (flag || x <= startX + width) {
						do {
						    // Coordinates outside the grid are skipped, so a rectangle that
						    // crosses the map edge is clipped rather than failing.
						    if (x >= 0 && x < 104 && y >= 0 && y < 104) {
								ActionTable.shadowMaps[0][x][y] = (byte) 127;
								// border tiles copy the data of their outer neighbour
								if (x == startX && x > 0)
								    GameScreen.tileData[0][x][y]
									= GameScreen.tileData[0]
									   [x - 1][y];
								if (x == startX + width && x < 103)
								    GameScreen.tileData[0][x][y]
									= GameScreen.tileData[0]
									   [x + 1][y];
								// The vertical checks come after the horizontal ones, so a corner
								// tile ends up with its vertical neighbour's data. For example, at
								// (startX, startY) the value first copied from (startX-1, startY)
								// is overwritten by the one from (startX, startY-1).
								if (y == startY && y > 0)
								    GameScreen.tileData[0][x][y]
									= GameScreen.tileData[0]
									   [x][y - 1];
								if (y == startY + height && y < 103)
								    GameScreen.tileData[0][x][y]
									= GameScreen.tileData[0]
									   [x][y + 1];
						    }
						    x++;
						} while (x <= startX + width);
				    }
				    y++;
				} while (y <= startY + height);
		    }
		    blockedCount++;
		} catch (RuntimeException e) {
		    throw ErrorWrapper.wrap(e,
			    new StringBuffer("sd.A(").append(startY).append(',').append(marker).append(',').append(width).append(',')
			    .append(height).append(',').append(startX).append(')').toString());
		}
    }

    /**
     * Drops the references to the static caches; friendsSprite is cleared only when i is exactly
     * 32384, and any other value returns before reaching it.
     */
    public static void clearCaches(int i) {
		try {
			labelSprite = null;
			queue       = null;
			tileBuffer  = null;
			logoName = null;
			pathCache = null;
			listCache = null;
			if (i != 32384)
			    return;
			friendsSprite = null;
		} catch (RuntimeException e) {
		    throw ErrorWrapper.wrap(e, new StringBuffer("sd.E(").append(i).append(')').toString());
		}
    }

    /**
     * Only an id equal to expected consumes data: an unsigned short and then two unsigned bytes.
     * Any other id reads nothing beyond the id byte that readEntries already took.
     */
    private final void readEntry(int id, PacketBuffer buff, int expected) {
		try {
			if (id == expected) {
			    entryLevel = buff.readUShort((byte) -70);
			    fieldValue = buff.readUByte(20471);
			    // When called from readEntries, expected is 1, so this argument is 20471, the same
			    // as in the previous read.
			    readByte = buff.readUByte(expected + 20470);
			}
			entryCount++;
		} catch (RuntimeException e) {
		    throw ErrorWrapper.wrap(e,
			    new StringBuffer("sd.B(").append(id).append(',').append(buff != null ? "{...}" : "null").append(',')
			    .append(expected).append(')').toString());
		}
    }

    /**
     * Reads id bytes until a zero byte ends the list. Each nonzero id is passed to readEntry with
     * 1 as the expected id.
     */
    final void readEntries(boolean bool, PacketBuffer buff) {
		try {
			readCount++;
			for (;;) {
			    int nextId = buff.readUByte(20471);
			    if (nextId == 0) {
			    	break;
			    }
			    readEntry(nextId, buff, 1);
			}
			// Setting bool overrides whatever readEntry stored in readByte.
			if (bool) {
				readByte = 92;
			}
		} catch (RuntimeException e) {
		    throw ErrorWrapper.wrap(e,
			    new StringBuffer("sd.D(").append(bool).append(',').append(buff != null ? "{...}" : "null").append(')')
			    .toString());
		}
    }

    /**
     * Returns true when a route was encoded and false when no target or fallback tile is found, or
     * when the fallback is the start tile itself. Both the grids and the queue arrays are shared
     * statics, so calls must not overlap.
     */
    static final boolean findPath(byte marker, int rotation, int objectType, int destX, int sizeX, int accessMask, boolean approximate, int moveType, int startY, int sizeY, int startX, int destY) {
		boolean flag = client.loopFlag;
		try {
			pathCount++;
			// Every tile is reset to unvisited with a cost far above any real step count. This
			// lets a zero in collisionGrid mean unvisited and a cost below 100 mean reached.
			for (int gridX = 0; gridX < 104; gridX++) {
			    for (int gridY = 0; gridY < 104; gridY++) {
					PathGrid.collisionGrid[gridX][gridY] = 0;
					Text.pathCost[gridX][gridY] = 99999999;
			    }
			}
		    int x = startX;
		    // The start tile gets the nonzero marker 99 so it counts as visited. Since 99 is none
		    // of the direction values, it also ends the backtrack.
		    PathGrid.collisionGrid[startX][startY] = 99;
		    Text.pathCost[startX][startY] = 0;
		    int head = 0;
		    boolean found = false;
		    int y = startY;
		    int tail = 0;
		    if (marker < 11)
		    	clearCaches(-24);
		    GameState.pathQueueX[tail] = startX;
		    LabelSet.pathQueueY[tail++] = startY;
		    int[][] collisionFlags = SceneLoader2.collisionMaps[UiConfig.currentPlane].flags;
		    int queueLength = GameState.pathQueueX.length;
		    // breadth-first search outwards from the start tile
		    while (tail != head) {
		    	y = LabelSet.pathQueueY[head];
		    	x = GameState.pathQueueX[head];
		    	// head and tail both wrap modulo the queue array length, so the arrays act as a
		    	// ring buffer and the search ends when head catches up with tail.
		    	head = (head + 1) % queueLength;
		    	if (destX == x && destY == y) {
		    		found = true;
		    		if (!flag)
		    			break;
		    	}
		    	// For a nonzero objectType, the search also counts as found when canStep (types
		    	// below 5 or exactly 10) or canReach (types below 10) accepts the current tile.
		    	// Both calls are given objectType minus one.
		    	if (objectType != 0) {
		    		if ((objectType < 5
		    				|| objectType == 10)
		    				&& SceneLoader2.collisionMaps[UiConfig.currentPlane].canStep(rotation, (byte) -127, objectType - 1, destX, x, destY, y)) {
		    			found = true;
		    			if (!flag)
		    				break;
		    		}
		    		if (objectType
		    				< 10
		    				&& SceneLoader2.collisionMaps[UiConfig.currentPlane].canReach
		    						(destY,
		    								rotation, destX,
		    								x,
		    								y, (byte) -76, objectType - 1)) {
		    			found = true;
		    			if (!flag)
		    				break;
		    		}
		    	}
		    	// A target with a nonzero width and height is accepted when isClearPath approves
		    	// the current tile against the destination rectangle and accessMask.
		    	if (sizeX != 0
		    			&& sizeY != 0
		    			&& SceneLoader2.collisionMaps[UiConfig.currentPlane].isClearPath(y, sizeX, destY,
		    					sizeY, accessMask,
		    					x, (byte) -100,
		    					destX)) {
		    		found = true;
		    		if (!flag)
		    			break;
		    	}
		    	// All neighbours of a tile get the same cost, one more than the tile's own.
		    	// Because the search is breadth-first, each cost is the number of steps from the
		    	// start.
		    	int cost = 1 + Text.pathCost[x][y];
		    	// A neighbour is queued only if it is unvisited and its collision flags share no
		    	// bits with the mask for this direction. The value stored in collisionGrid is the
		    	// step back towards the parent: 2 means x+1, 8 means x-1, 1 means y+1 and 4 means
		    	// y-1.
		    	if (x > 0 && (PathGrid.collisionGrid[x - 1][y] == 0) && ((collisionFlags[x - 1][y] & 0x1280108) == 0)) {
		    		GameState.pathQueueX[tail] = x - 1;
		    		LabelSet.pathQueueY[tail] = y;
		    		PathGrid.collisionGrid[x - 1][y] = 2;
		    		tail = ((1 + tail) % queueLength);
		    		Text.pathCost[x - 1][y] = cost;
		    	}
		    	if (x < 103 && (PathGrid.collisionGrid[x + 1][y] == 0) && ((collisionFlags[x + 1][y] & 0x1280180) == 0)) {
		    		GameState.pathQueueX[tail] = 1 + x;
		    		LabelSet.pathQueueY[tail] = y;
		    		tail = (tail + 1) % queueLength;
		    		PathGrid.collisionGrid[x + 1][y] = 8;
		    		Text.pathCost[x + 1][y] = cost;
		    	}
		    	if (y > 0
		    			&& PathGrid.collisionGrid[x][y - 1] == 0
		    			&& ((collisionFlags[x][y - 1] & 0x1280102) == 0)) {
		    		GameState.pathQueueX[tail] = x;
		    		LabelSet.pathQueueY[tail] = y - 1;
		    		tail = ((1 + tail) % queueLength);
		    		PathGrid.collisionGrid[x][y - 1] = 1;
		    		Text.pathCost[x][y - 1] = cost;
		    	}
		    	if (y < 103
		    			&& (PathGrid.collisionGrid[x][y + 1]
		    					== 0)
		    			&& ((collisionFlags[x][y + 1] & 0x1280120)
		    					== 0)) {
		    		GameState.pathQueueX[tail] = x;
		    		LabelSet.pathQueueY[tail] = y + 1;
		    		tail = (tail + 1) % queueLength;
		    		PathGrid.collisionGrid[x][y + 1] = 4;
		    		Text.pathCost[x][y + 1] = cost;
		    	}
		    	// A diagonal move requires the diagonal tile and both orthogonal tiles beside it
		    	// to pass their masks, so corners cannot be cut. Its stored direction is the sum
		    	// of two single-axis values, here 2 plus 1 giving 3.
		    	if ((x > 0) && (y > 0) && (PathGrid.collisionGrid[x - 1][y - 1] == 0) && ((collisionFlags[x - 1][y - 1] & 0x128010e) == 0) && ((collisionFlags[x - 1][y] & 0x1280108) == 0)
		    		&& ((collisionFlags[x][y - 1] & 0x1280102) == 0)) {
		    		GameState.pathQueueX[tail] = x - 1;
		    		LabelSet.pathQueueY[tail] = y - 1;
		    		PathGrid.collisionGrid[x - 1][y - 1] = 3;
		    		Text.pathCost[x - 1][y - 1] = cost;
		    		tail = ((1 + tail) % queueLength);
		    	}
		    	if ((x < 103) && y > 0
		    			&& (PathGrid.collisionGrid[x + 1][y - 1]
		    					== 0)
		    			&& ((collisionFlags[x + 1][y - 1]
		    					& 0x1280183) == 0)
		    			&& ((collisionFlags[x + 1][y] & 0x1280180)
		    					== 0)
		    			&& ((collisionFlags[x][y - 1] & 0x1280102)
		    					== 0)) {
		    		GameState.pathQueueX[tail] = x + 1;
		    		LabelSet.pathQueueY[tail] = y - 1;
		    		tail = (tail + 1) % queueLength;
		    		PathGrid.collisionGrid[x + 1][y - 1] = 9;
		    		Text.pathCost[x + 1][y - 1] = cost;
		    	}
		    	if ((x > 0)
		    			&& (y < 103)
		    			&& PathGrid.collisionGrid[x - 1][y + 1] == 0
		    			&& ((collisionFlags[x - 1][y + 1]
		    					& 0x1280138) == 0)
		    			&& ((collisionFlags[x - 1][y] & 0x1280108)
		    					== 0)
		    			&& ((collisionFlags[x][y + 1] & 0x1280120)
		    					== 0)) {
		    		GameState.pathQueueX[tail] = x - 1;
		    		LabelSet.pathQueueY[tail] = y + 1;
		    		tail = (tail + 1) % queueLength;
		    		PathGrid.collisionGrid[x - 1][y + 1] = 6;
		    		Text.pathCost[x - 1][y + 1] = cost;
		    	}
		    	if ((x < 103)
		    			&& (y < 103)
					&&  PathGrid.collisionGrid[x + 1][y + 1]
							== 0
		    			&&  ((collisionFlags[x + 1][y + 1]
		    					& 0x12801e0) == 0)
		    			&&  ((collisionFlags[x + 1][y] & 0x1280180)
		    					== 0)
		    			&&  ((collisionFlags[x][y + 1] & 0x1280120)
		    					== 0)) {
		    		GameState.pathQueueX[tail] = x + 1;
		    		LabelSet.pathQueueY[tail] = y + 1;
		    		PathGrid.collisionGrid[x + 1][y + 1] = 12;
		    		tail = (tail + 1) % queueLength;
		    		Text.pathCost[x + 1][y + 1] = cost;
		    	}
		    }
		    // partial stays 0 for an exact route and is set to 1 only when the fallback tile is
		    // used.
		    RouteState.partial = 0;
		    if (!found) {
		    	if (!approximate) {
		    		return false;
		    	}
		    	// no route to the target: pick the nearest reachable tile around it
		    	int bestDistance = 1000;
		    	int bestCost = 100;
		    	int range = 10;
		    	// Scans the 21 by 21 window centred on the target for tiles the flood reached,
		    	// that is, those with a cost below 100.
		    	for (int searchX = destX - range; searchX <= destX + range; searchX++) {
		    		for (int searchY = destY - range; searchY <= range + destY; searchY++) {
		    			if ((searchX >= 0) && (searchY >= 0) && (searchX < 104) && (searchY < 104) && (Text.pathCost[searchX][searchY] < 100)) {
		    				int dx = 0;
		    				int dy = 0;
		    				horizontal: {
		    					if (searchX < destX) {
		    						dx = destX - searchX;
		    						if (!flag) {
		    							break horizontal;
		    						}
		    					}
		    					// Distance is measured to the edge of the target rectangle, so
		    					// tiles inside its span get zero on that axis. With destX 50 and
		    					// sizeX 2, searchX 53 gives -50 - 2 + 54 = 2, which is 53 - 51.
		    					if (searchX > destX + sizeX - 1)
		    						dx = (-destX - sizeX -
		    								(-1 - searchX));
		    				}
		    				vertical: {
		    					if (destY > searchY) {
		    						dy = destY - searchY;
		    						if (!flag) {
		    							break vertical;
		    						}
		    					}
		    					if (searchY > (sizeY + destY) - 1) {
		    						dy = (searchY - ((destY + sizeY) - 1));
		    					}
		    				}
		    				// The squared distance picks the closest tile, and ties go to the
		    				// lower step cost. For example, a tile at dx 3 and dy 2 scores 13.
		    				int distance = dy * dy + dx * dx;
			    			if (bestDistance > distance || (distance == bestDistance
			    					&& Text.pathCost[searchX][searchY] < bestCost)) {
			    			    bestDistance = distance;
			    			    bestCost = Text.pathCost[searchX][searchY];
			    			    y = searchY;
			    			    x = searchX;
			    			}
		    			}
		    		}
		    	}
		    	// A bestDistance still at 1000 means no reached tile lay in the window.
		    	if (bestDistance == 1000) {
		    		return false;
		    	}
		    	if (x == startX && y == startY) {
		    		return false;
		    	}
		    	RouteState.partial = 1;
		    	if (flag) {
		    		return false;
		    	}
		    }
		    // Backtracking starts from the reached target or fallback tile, so index 0 of the
		    // queue arrays holds that tile.
		    int count = 0;
		    GameState.pathQueueX[count] = x;
		    LabelSet.pathQueueY[count++] = y;
		    int lastDirection;
		    int direction = lastDirection = PathGrid.collisionGrid[x][y];
		    // follow the stored directions back to the start, keeping the turning points
		    if (flag || x != startX || y != startY) {
		    	do {
		    	    // A tile is stored only where the direction changes, so straight runs collapse
		    	    // into their end points.
		    	    if (lastDirection != direction) {
		    			lastDirection = direction;
		    			GameState.pathQueueX[count] = x;
		    			LabelSet.pathQueueY[count++] = y;
		    	    }
		    	    // Bits 2 and 8 move x and bits 1 and 4 move y, undoing the step stored during
		    	    // the flood. For example, a 3 moves one tile to x+1 and y+1.
		    	    if ((direction & 0x2) != 0)
		    	    	x++;
			    	else if ((direction & 0x8) != 0) {
			    		x--;
			    		if (flag)
			    			x++;
			    	}
		    	    step: {
		    	    	if ((direction & 0x1) != 0) {
		    	    		y++;
		    	    		if (!flag)
		    	    			break step;
		    	    	}
		    	    	if ((direction & 0x4) != 0)
		    	    		y--;
		    	    }
				    direction = PathGrid.collisionGrid[x][y];
		    	} while (x != startX || y != startY);
		    }
		    if (count > 0) {
				int steps = count;
				// At most 25 waypoints are sent, and the ones nearest the start are kept.
				if (steps > 25)
				    steps = 25;
				count--;
				// The last stored waypoint, nearest the start, is the origin that the other
				// waypoints are sent relative to.
				int originX = GameState.pathQueueX[count];
				int originY = LabelSet.pathQueueY[count];
				if (moveType == 0) {
				    SceneLoader2.sceneFlag++;
				    Utils.outStream.writeOpcode(60, 105);
				    // The length covers one offset byte pair for each waypoint after the origin
				    // plus five fixed bytes, giving 3 + 2 × steps. For steps 4 that is 11, made of
				    // 6 offset bytes, two shorts and one byte.
				    Utils.outStream.writeByte((byte) 88, 3 + (steps + steps));
				}
				if (moveType == 1) {
				    BaseDefinition.pathSendCount++;
				    Utils.outStream.writeOpcode(65, 211);
				    Utils.outStream.writeByte((byte) 88, steps + steps + 3 + 14);
				}
				if (moveType == 2) {
				    PacketBuffer.unusedCounterJ++;
				    Utils.outStream.writeOpcode(19, 95);
				    Utils.outStream.writeByte((byte) 88, steps + (steps + 3));
				}
				// Index 0 is the tile the route ends on, so these statics receive the target or
				// the fallback tile.
				MapFlag.x = GameState.pathQueueX[0];
				SceneRenderer.sceneIndex = LabelSet.pathQueueY[0];
				int step = 1;
				if (flag || step < steps) {
					do {
						count--;
						// The index moves down from the origin, so offsets are written in order
						// from the start towards the target.
						Utils.outStream.writeByteOffset(GameState.pathQueueX[count] - originX, 128);
						Utils.outStream.writeByteOffset(-128, (LabelSet.pathQueueY[count] - originY));
						step++;
					} while (step < steps);
				}
				// The origin is sent with BodyPart.baseX and CacheArchive.releaseCount added,
				// followed by a 0 or 1 byte taken from keyDown[82].
				Utils.outStream.writeShort(originX + BodyPart.baseX, 127);
				Utils.outStream.writeByteOffset(ResourceLoader.keyDown[82] ? 1 : 0, 128);
				Utils.outStream.writeShort(CacheArchive.releaseCount + originY, 122);
				return true;
		    }
		    if (moveType == 1)
				return false;
		    return true;
		} catch (RuntimeException e) {
		    throw ErrorWrapper.wrap(e,
			    new StringBuffer("sd.C(").append(marker).append(',').append(rotation).append(',').append(objectType).append(',')
			    .append(destX).append(',').append(sizeX).append(',').append(accessMask).append(',').append(approximate).append(',')
			    .append(moveType).append(',').append(startY).append(',').append(sizeY).append(',').append(startX).append(',')
			    .append(destY).append(')').toString());
		}
	}

    public PathFinder() {
		/* empty */
    }

	static int swapPacketCount;

}
