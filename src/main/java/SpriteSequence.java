/**
 * Holds one placed scene object (definition id, type, orientation, four corner heights) and an
 * optional animation sequence. advance moves the sequence's frame forward by the ticks elapsed
 * since the last call, then asks the object definition for the model at that frame.
 * handleMinimapClick turns a click in a fixed screen box into a rotated, zoom-scaled world tile,
 * runs the path finder and, only on success, writes a fixed run of values to the output stream.
 * createEntryArray builds sprites from parallel tables, and reset clears the static texts, angles
 * and cache.
 */
final class SpriteSequence extends LabelSet {
    private int type;
    private int objectId;
    private int height11;
    private int frameIndex;
    private SceneLoader sequence;
    private int height10;
    /**
     * Incremented once per call of advance and of handleMinimapClick respectively.
     */
    static int advanceCount;
    static int renderCount;
    private int frameTimer;
    private int orientation;
    private int height00;

    static final void handleMinimapClick(int actionId) {
        try {
            int any = 4 / ((-69 - actionId) / 36);
            SpriteSequence.renderCount++;
            int angle;
            int worldX;
            int worldY;
            // Only index 0 goes on.
            if (SceneState.activeIndex != 0) {
                return;
            }
            if (TerrainRenderer.clickButton != 1) {
                return;
            }
            // With the bounds checks below, only clicks giving worldX 0..145 and worldY 0..150
            // pass; clickX 648 gives worldX 73, which re-centres to 0.
            worldX = ArchiveTable.clickX - 575;
            worldY = LocaleText.clickY - 5 - 4;
            if (worldX < 0) {
                return;
            }
            if (worldY < 0) {
                return;
            }
            if (worldX >= 146) {
                return;
            }
            if (worldY >= 151) {
                return;
            }
            // Makes the offset relative to the box centre, so x runs -73..72 and y -75..75.
            worldY -= 75;
            worldX -= 73;
            // The mask wraps the summed angle into 0..2047 before it indexes the trig tables.
            angle = TerrainRenderer.idleTicks + BlockRequester.angle & 0x7ff;
            // rotate the offset from the centre by the table angle
            int sin0 = TrigTable.sine[angle];
            int cos0 = TrigTable.cosine[angle];
            // Scales by (256 + zoom) / 256: zoom 0 leaves the values unchanged and zoom 256
            // doubles them.
            sin0 = sin0 * (256 + CameraState.zoom) >> 8;
            cos0 = cos0 * (256 + CameraState.zoom) >> 8;
            int rotX = sin0 * worldX + worldY * cos0 >> 11;
            int rotY = worldY * sin0 - (worldX * cos0) >> 11;
            // Adds the player position and shifts by 7, turning world units into tiles: player x
            // 6400 with rotX 0 gives tile 50.
            int targetX = rotX + GameState.localPlayer.x >> 7;
            int targetY = GameState.localPlayer.y - rotY >> 7;
            // Nothing is written unless findPath returns true for the route from the player's
            // first path entry to the target tile.
            if (!PathFinder.findPath((byte) 125, 0, 0, targetX, 0, 0, true, 1, GameState.localPlayer.pathY[0], 0, GameState.localPlayer.pathX[0], targetY)) {
                return;
            }
            // The values go out in this exact order, with the constants 57, 89 and 63 between
            // them; reordering changes the bytes sent.
            Utils.outStream.writeByte((byte) 88, worldX);
            Utils.outStream.writeByte((byte) 88, worldY);
            Utils.outStream.writeShort(BlockRequester.angle, 109);
            Utils.outStream.writeByte((byte) 88, 57);
            Utils.outStream.writeByte((byte) 88, TerrainRenderer.idleTicks);
            Utils.outStream.writeByte((byte) 88, CameraState.zoom);
            Utils.outStream.writeByte((byte) 88, 89);
            Utils.outStream.writeShort(GameState.localPlayer.x, 109);
            Utils.outStream.writeShort(GameState.localPlayer.y, 119);
            Utils.outStream.writeByte((byte) 88, MapState.level);
            Utils.outStream.writeByte((byte) 88, 63);
        } catch (RuntimeException wrapped) {
            throw ErrorWrapper.wrap(wrapped, "w.A(" + actionId + ')');
        }
    }

    /**
     * Nulls six static references. Any forceReset other than -23282 also calls
     * createEntryArray(true), which only allocates, counts and returns null.
     */
    public static void reset(int forceReset) {
        try {
            SpriteSequence.directionAngles = null;
            SpriteSequence.connectFailText = null;
            SpriteSequence.connectErrorText = null;
            SpriteSequence.noReplyText = null;
            SpriteSequence.entryCache = null;
            SpriteSequence.loginErrorText = null;
            if (forceReset == -23282) {
                return;
            }
            createEntryArray(true);
        } catch (RuntimeException wrapped) {
            throw ErrorWrapper.wrap(wrapped, "w.C(" + forceReset + ')');
        }
    }

    /**
     * createCount and the array allocation happen before the skip check, so a skipped call still
     * counts. Sprite i takes its offsets, size and pixels from index i of the parallel tables,
     * shares one full size and palette, and clearSpriteData runs only after every reference has
     * been copied.
     */
    static final IndexedSprite[] createEntryArray(boolean skip) {
        try {
            IndexedSprite[] sprites = new IndexedSprite[SpriteLoader.spriteCount];
            SpriteSequence.createCount++;
            if (skip) {
                return null;
            }
            for (int i = 0; i < SpriteLoader.spriteCount; i++) {
                IndexedSprite sprite = sprites[i] = new IndexedSprite();
                sprite.fullHeight = ActionTable.fullHeight;
                sprite.fullWidth = Compression.fullWidth;
                sprite.offsetX = SpriteHeader.offsetsX[i];
                sprite.offsetY = BlockRequester.offsetsY[i];
                sprite.width = SizeTable.widths[i];
                sprite.height = HeightTable.heights[i];
                sprite.palette = PaletteStore.palette;
                sprite.pixels = Utils.pooledBuffers[i];
            }
            TaskUtil.clearSpriteData(7);
            return sprites;
        } catch (RuntimeException wrapped) {
            throw ErrorWrapper.wrap(wrapped, "w.B(" + skip + ')');
        }
    }

    final Model advance(boolean ignore) {
        boolean debug = client.flowFlag;
        try {
            SpriteSequence.advanceCount++;
            if (sequence != null) {
                // Ticks since frameTimer. With frame lengths 4,4,4, frame 0 and dt 9, the loop
                // subtracts to 5 (frame 1), then 1 (frame 2), stops because 4 is not below 1, and
                // sets frameTimer to tick minus 1.
                int dt = GameObjectDef.frameTick - frameTimer;
                boolean checkFrame = true;
                // This holds when dt exceeds 100 and loopOffset is
                // positive; a looping sequence then catches up at most 100 ticks.
                if (dt > 100 && sequence.loopOffset > 0) {
                    dt = 100;
                    checkFrame = !debug;
                }
                // skip whole frames until the remaining time fits in the current one
                while (true) {
                    if (checkFrame) {
                        if (sequence.frameLengths[frameIndex] < dt) {
                            checkFrame = false;
                            continue;
                        }
                    } else {
                        dt -= sequence.frameLengths[frameIndex];
                        frameIndex++;
                        checkFrame = true;
                        if (frameIndex < sequence.frameIds.length) {
                            continue;
                        }
                        // Past the last frame the index steps back by loopOffset: length 3 with loopOffset 2
                        // resumes at frame 1. A loopOffset of 0, -1 or above the length leaves the
                        // index out of range, and the sequence is dropped.
                        frameIndex -= sequence.loopOffset;
                        if (frameIndex >= 0 && frameIndex < sequence.frameIds.length) {
                            continue;
                        }
                        sequence = null;
                        if (debug) {
                            continue;
                        }
                    }
                    // Storing the leftover dt back into frameTimer carries partial frame time into
                    // the next call.
                    frameTimer = GameObjectDef.frameTick - dt;
                    break;
                }
            }
            // When configObjectsIDs is present the definition is replaced by the transform result,
            // and the null check below applies to that result.
            ObjectDef def = ObjectDefLoader.forId(-26274, objectId);
            if (def.configObjectsIDs != null) {
                def = def.transform(5234);
            }
            if (def == null) {
                return null;
            }
            if (ignore) {
                // Overwrites the field, so height11 stays 83 on later calls.
                height11 = 83;
            }
            return def.getAnimatedModel(type, sequence, orientation, height11, frameIndex, height10, -99, height00, height01);
        } catch (RuntimeException wrapped) {
            throw ErrorWrapper.wrap(wrapped, "w.G(" + ignore + ')');
        }
    }

    /**
     * An animId of -1 leaves sequence null, so advance skips stepping and asks only for the model
     * with no sequence.
     */
    SpriteSequence(int id, int type, int angle, int h00, int h01, int h10, int h11, int animId, boolean randomStart) {
        try {
            this.height10 = h10;
            this.height11 = h11;
            this.objectId = id;
            this.type = type;
            this.height00 = h00;
            this.orientation = angle;
            this.height01 = h01;
            if (animId == -1) {
                return;
            }
            sequence = SceneRenderer.getSequence(animId, (byte) -128);
            // Setting the timer one tick back makes the first advance in the same tick see dt of
            // 1.
            frameTimer = GameObjectDef.frameTick - 1;
            frameIndex = 0;
            // A random start is skipped when loopOffset is -1. Otherwise it picks a frame in
            // 0..length-1 and backs the timer off by a random part of that frame's length.
            if (randomStart && sequence.loopOffset != -1) {
                frameIndex = (int) (sequence.frameIds.length * Math.random());
                frameTimer -= (int) (Math.random() * sequence.frameLengths[frameIndex]);
            }
        } catch (RuntimeException wrapped) {
            throw ErrorWrapper.wrap(wrapped, "w.<init>(" + id + ',' + type + ',' + angle + ',' + h00 + ',' + h01 + ',' + h10 + ',' + h11 + ',' + animId + ',' + randomStart + ')');
        }
    }

    /**
     * reset sets this to null.
     */
    static CacheTable entryCache = new CacheTable(50);
    static int errorCount = 0;
    static boolean loaded = false;
    static int state = 0;
    static int createCount;
    private static Text connectErrorText;
    private static Text noReplyText;
    static Text loginErrorText;
    static Text connectFailText;
    static int unusedCounter;
    static int[] directionAngles;

    /**
     * Set by the constructor and passed to getAnimatedModel last, alongside the other three corner
     * heights.
     */
    private int height01;

    static {
        // loginErrorText and connectFailText are made aliases of these two texts right after
        // creation.
        SpriteSequence.connectErrorText = TextFactory.create(true, "Error connecting to server)3");
        SpriteSequence.noReplyText = TextFactory.create(true, "No reply from loginserver)3");
        SpriteSequence.loginErrorText = SpriteSequence.noReplyText;
        SpriteSequence.connectFailText = SpriteSequence.connectErrorText;
        // Eight slots are allocated; index 6 is never assigned, so it keeps the default 0.
        SpriteSequence.directionAngles = new int[8];
        SpriteSequence.directionAngles[0] = 768;
        SpriteSequence.directionAngles[1] = 1024;
        SpriteSequence.directionAngles[2] = 1280;
        SpriteSequence.directionAngles[3] = 512;
        SpriteSequence.directionAngles[4] = 1536;
        SpriteSequence.directionAngles[5] = 256;
        SpriteSequence.directionAngles[7] = 1792;
    }

	static boolean convertActions;


	static int idlePacketTicks;

	static int rotationDrift;

	/**
	 * The login screen's text when the login server gives no reply (loginErrorText), under the name
	 * ClientWiring gives the German one.
	 */
	static Text currentError = loginErrorText;

	/** The same for a failed connection (connectFailText). */
	static Text previousError = connectFailText;


	static boolean cameraLocked;
}
