/**
 * Holds one entity definition decoded from an opcode stream and builds 3D models from it, plus
 * static helpers for movement, the minimap and the ignore list. readOpcodes reads opcode bytes
 * until a zero and hands each to readAttribute, which fills the fields. buildModel and
 * getSceneModel turn the stored model id lists into Model instances. When childIds is set, both
 * first resolve a child definition through getChild, using a varbit or varp value as the index.
 * getSceneModel caches its lit base model in Caches.models under cacheKey and applies animation
 * frames and scaling on every call. The static methods interpolate an entity's forced movement,
 * draw the minimap with its markers, and remove a name from the ignore list while queuing an
 * outgoing packet.
 */
final class GameObjectDef extends BaseDefinition {
    int combatLevel;
    static Cache arrayCache;
    static boolean loadedFlag;
    int standAnimation;
    static int removeCalls;
    int turnRightAnimation;
    static int selectedIndex;
    /**
     * Varbit used by getChild and isReady to pick a child; -1 when unset, and opcode 106 maps a
     * read of 65535 to -1.
     */
    private int varbitId;
    static int paintCount;
    boolean drawFirst;
    static SceneRenderer sceneRenderer;
    /**
     * Five times the signed byte from opcode 101; getSceneModel adds 850 to it when lighting.
     */
    private int contrast;
    int shadeCount;
    int size;
    /**
     * Model ids from opcode 1, combined by getSceneModel into the base scene model.
     */
    private int[] modelIds;
    boolean clickable;
    static int actionCount;
    private int ambient;
    int turnLeftAnimation;
    /**
     * Read by drawMinimap as the tile y of each icon marker, paired with Node.iconX for x; the
     * static block creates it with 1000 slots.
     */
    static int[] visibleIndices;
    Text[] actions;
    static boolean debugMode;
    static Text buttonSprite;
    /**
     * Horizontal scale from opcode 97, applied to both x and z; 128 means unscaled.
     */
    private int scaleXZ;
    /**
     * Key under which getSceneModel stores and looks up its lit base model in Caches.models.
     */
    int cacheKey;
    /**
     * Child definition ids indexed by the varbit or varp value; opcode 106 stores count + 1
     * entries and turns 65535 into -1, which means no child for that value.
     */
    int[] childIds;
    /**
     * Cleared by opcode 93; drawMinimap draws an NPC dot only while this and clickable are both
     * true.
     */
    private boolean drawMinimapDot;
    private int scaleY;
    int turnAnimation;
    static int findCalls;
    private int varpId;
    static int renderCount;
    int turnSpeed;
    static int sceneCount;
    static Text highlightSprite;
    static int readCount;
    static int updateCalls;
    static int hitCount;
    /**
     * Source colours for recolouring, paired index by index with recolorTo.
     */
    private int[] recolorFrom;
    int turnAroundAnimation;
    int walkAnimation;
    static int drawCount;
    static int playerCount;
    /**
     * Current tick, compared with moveEndCycle in updateMotion and used for the hint arrow blink
     * in drawMinimap.
     */
    static int frameTick = 0;

    /**
     * Builds an unlit, uncached model from headModelIds, delegating to the selected child when
     * childIds is set. Returns null when there is no child, no headModelIds, or any part file is
     * not yet present in ArchiveStore.models.
     */
    final Model buildModel(int i) {
        // flowFlag is read once before the try, so a change during the call does not affect which
        // branch is taken.
        boolean flowFlag = client.flowFlag;
        try {
            drawCount++;
            if (childIds != null) {
                // Passing -90 keeps getChild from clearing clickable as a side effect.
                GameObjectDef child = getChild((byte) -90);
                if (child == null) {
                    return null;
                }
                // The child is built with 0 as the start index, so all of its parts are loaded.
                return child.buildModel(0);
            }
            if (headModelIds == null) {
                return null;
            }
            boolean missing = false;
            // Every part is checked before any is loaded, so nothing is loaded when even one file
            // is missing.
            for (int index = 0; index < headModelIds.length; index++) {
                if (!ArchiveStore.models.hasFile((byte) -127, 0, headModelIds[index])) {
                    missing = true;
                }
            }
            if (missing) {
                return null;
            }
            Model[] parts = new Model[headModelIds.length];
            // Loading starts at i; with i = 0 all parts load, while a larger i leaves parts[0] to
            // parts[i - 1] null.
            for (int index = i; index < headModelIds.length; index++) {
                parts[index] = Model.load(ArchiveStore.models, headModelIds[index], 0);
            }
            Model model;
            // A single part is used as is unless flowFlag is set.
            // Several parts are merged into one Model.
            if (parts.length == 1 && !flowFlag) {
                model = parts[0];
            } else {
                model = new Model(parts, parts.length);
            }
            if (recolorFrom != null) {
                for (int index = 0; index < recolorFrom.length; index++) {
                    // recolorFrom and recolorTo are filled together by opcode 40, so they always
                    // have the same length.
                    model.recolor(recolorFrom[index], recolorTo[index]);
                }
            }
            return model;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.A(" + i + ')'));
        }
    }

    /**
     * Reads attributes until a zero opcode. readAttribute has no branch for unknown opcodes and
     * reads no payload for them, so the bytes after an unknown opcode would be read as further
     * opcodes.
     */
    final void readOpcodes(PacketBuffer buffer, int i) {
        try {
            for (;;) {
                // The argument is i XOR 0xffffb008. With i = -1 this is 0x4ff7, which is 20471,
                // the same value readAttribute passes to readUnsignedByte.
                int opcode = buffer.readUnsignedByte(i ^ 0xffffb008);
                if (opcode == 0) {
                    break;
                }
                readAttribute(buffer, (byte) -87, opcode);
            }
            // actionCount is bumped only when i is -1.
            if (i == -1) {
                actionCount++;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    (("fc.D(" + (buffer != null ? "{...}" : "null")) + ','
                            + i + ')'));
        }
    }

    private int[] headModelIds;
    int idleTurnAnimation;

    /**
     * Returns the bitwise OR of both arguments, for example 5 | 2 = 7.
     */
    static int bitOr(int value, int other) {
        try {
            return value | other;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.L(" + value + ',' + other + ')'));
        }
    }

    static int itemInfoCount = 0;
    static int cleanupIndex;
    private int[] recolorTo;
    static int matchCalls;
    Text name;

    /**
     * Counts how many of five named files exist in group TitleScreen.groupName: one is checked in
     * first and four in second, so a normal result lies between 0 and 5.
     */
    static final int countMatchingRights(CacheArchive first, CacheArchive second,
                                         int i) {
        try {
            matchCalls++;
            int count = 0;
            if (first.hasNamedFile(MarkerData.titleFile, TitleScreen.groupName, (byte) -62)) {
                count++;
            }
            // Any i other than 17839 returns 123 after only the first check, a value outside the 0
            // to 5 range of real counts.
            if (i != 17839) {
                return 123;
            }
            if (second.hasNamedFile(ListState.titleFile, TitleScreen.groupName, (byte) -32)) {
                count++;
            }
            if (second.hasNamedFile(TitleAssets.fileName, TitleScreen.groupName, (byte) -37)) {
                count++;
            }
            if (second.hasNamedFile(buttonSprite, TitleScreen.groupName, (byte) -26)) {
                count++;
            }
            if (second.hasNamedFile(LoginAssets.fileName, TitleScreen.groupName, (byte) -123)) {
                count++;
            }
            return count;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    (("fc.M("
                            + (first != null ? "{...}" : "null")) + ','
                            + (second != null ? "{...}" : "null") + ','
                            + i + ')'));
        }
    }

    /**
     * Reports whether the definition can be resolved without loading anything. It is true when
     * there is no childIds, otherwise true only when the selected index names a child, using the
     * same index rule as getChild.
     */
    final boolean isReady(int i) {
        try {
            hitCount++;
            // Any i other than -2743 sets actions to null as a side effect.
            if (i != -2743) {
                actions = null;
            }
            if (childIds == null) {
                return true;
            }
            int index = -1;
            // For example, with varbitId -1, varpId 5, configCache[5] = 2 and childIds {10, -1,
            // 12}, index is 2, childIds[2] is 12, and the result is true. An index of 1 would give
            // false.
            if (varbitId == -1) {
                if (varpId != -1) {
                    index = ChatState.configCache[varpId];
                    // When client.flowFlag is set, the varp value is replaced by Varbits.getValue
                    // called with varbitId, which is -1 on this branch.
                    if (client.flowFlag)
                        index = Varbits.getValue(varbitId, false);
                }
            } else
                index = Varbits.getValue(varbitId, false);
            if (index >= 0 && index < childIds.length
                    && childIds[index] != -1)
                return true;
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.K(" + i + ')'));
        }
    }

    /**
     * Releases static sprites and caches. cursorSprite and waitSprite are always cleared, and the
     * other six fields only when i is -30.
     */
    public static void clearCaches(int i) {
        try {
            cursorSprite = null;
            waitSprite = null;
            if (i == -30) {
                highlightSprite = null;
                buttonSprite = null;
                sceneRenderer = null;
                arrayCache = null;
                bufferPool = null;
                visibleIndices = null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.H(" + i + ')'));
        }
    }

    /**
     * Returns the scene model for this definition, or for its selected child, animated by up to
     * two loaders and scaled. Returns null while the child is unresolved or any model file is
     * missing.
     */
    final Model getSceneModel(SceneLoader first, int i, int firstFrame, int secondFrame,
                                     SceneLoader second) {
        boolean flowFlag = client.flowFlag;
        try {
            findCalls++;
            if (childIds != null) {
                GameObjectDef child = getChild((byte) -90);
                if (child == null)
                    return null;
                return child.getSceneModel(first, -50, firstFrame, secondFrame,
                        second);
            }
            // A hit skips loading, recolouring and lighting, which are done only once per
            // cacheKey.
            Model model = (Model) Caches.models.get(cacheKey, -2);
            if (model == null) {
                boolean missing = false;
                for (int index = 0; index < modelIds.length; index++) {
                    if (!ArchiveStore.models.hasFile((byte) -126, 0,
                            modelIds[index]))
                        missing = true;
                }
                if (missing)
                    return null;
                Model[] parts = new Model[modelIds.length];
                for (int index = 0; index < modelIds.length; index++) {
                    parts[index] = Model.load(ArchiveStore.models,
                            modelIds[index], 0);
                }
                // Several parts are merged into one Model. With flowFlag set, parts[0] replaces
                // the merged result.
                if (parts.length != 1) {
                    model = new Model(parts, parts.length);
                    if (flowFlag)
                        model = parts[0];
                } else
                    model = parts[0];
                if (recolorFrom != null) {
                    for (int index = 0; index < recolorFrom.length; index++) {
                        model.recolor(recolorFrom[index],
                                recolorTo[index]);
                    }
                }
                // prepare runs before light on the freshly built model, and only then is the model
                // cached.
                model.prepare();
                // contrast is five times a signed byte (opcode 101), so the second argument ranges
                // from 210 to 1485. ambient is a signed byte, so the first ranges from -64
                // to 191.
                model.light(ambient + 64, contrast + 850, -30, -50,
                        -30, true);
                // The cached model is the lit base; animation and scaling below are applied on
                // every call.
                Caches.models.put(cacheKey, model, 304);
            }
            Model animated;
            // The case is chosen by which loaders are non-null: both give buildPair with both
            // frames, one gives that loader's createPoly with its own frame, and neither gives
            // model.copy(true).
            if (second != null && first != null)
                animated = second.buildPair(first, firstFrame, model,
                        secondFrame, (byte) 97);
            else if (second != null)
                animated = second.createPoly((byte) -122, model, secondFrame);
            else if (first != null)
                animated = first.createPoly((byte) -79, model, firstFrame);
            else
                animated = model.copy(true);
            if (i != -50)
                getSceneModel(null, -65, -119, -39, null);
            // The default of 128 in both fields skips
            // scaling, and scaleXZ is used for both horizontal axes.
            if (scaleXZ != 128 || scaleY != 128)
                animated.scale(scaleXZ, scaleY, scaleXZ);
            return animated;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    (("fc.B("
                            + (first != null ? "{...}" : "null")) + ','
                            + i + ',' + firstFrame + ',' + secondFrame + ','
                            + (second != null ? "{...}" : "null")
                            + ')'));
        }
    }

    /**
     * Sets the defaults that readAttribute overrides. -1 marks an unset animation, varbit, varp,
     * combat level or shade count, both scale fields start at 128, size starts at 1 and turnSpeed
     * at 32.
     */
    public GameObjectDef() {
        drawFirst = false;
        combatLevel = -1;
        clickable = true;
        size = 1;
        scaleXZ = 128;
        turnRightAnimation = -1;
        name = Strings.defaultText;
        varbitId = -1;
        turnSpeed = 32;
        turnLeftAnimation = -1;
        turnAnimation = -1;
        varpId = -1;
        ambient = 0;
        contrast = 0;
        shadeCount = -1;
        turnAroundAnimation = -1;
        standAnimation = -1;
        walkAnimation = -1;
        scaleY = 128;
        actions = new Text[5];
        drawMinimapDot = true;
        idleTurnAnimation = -1;
    }

    // Reads the value of a single attribute opcode from the buffer.
    private final void readAttribute(PacketBuffer buffer, byte i, int opcode) {
        try {
            if (opcode == 1) {
                // count is an unsigned byte (0 to 255), and each id is an unsigned short (0 to
                // 65535).
                int count = buffer.readUnsignedByte(20471);
                modelIds = new int[count];
                for (int index = 0; index < count; index++)
                    modelIds[index] = buffer
                            .readUnsignedShort((byte) -51);
            } else if (opcode == 2)
                name = buffer.readString((byte) 78);
            else if (opcode == 12)
                size = buffer.readUnsignedByte(20471);
            else if (opcode == 13)
                standAnimation = buffer.readUnsignedShort((byte) -88);
            else if (opcode == 14)
                walkAnimation = buffer.readUnsignedShort((byte) -21);
            else if (opcode == 15)
                turnAnimation = buffer.readUnsignedShort((byte) -38);
            else if (opcode == 16)
                idleTurnAnimation = buffer.readUnsignedShort((byte) -30);
            else if (opcode == 17) {
                // Opcode 17 reads four shorts in a fixed order and overwrites any walkAnimation
                // set earlier by opcode 14.
                walkAnimation = buffer.readUnsignedShort((byte) -53);
                turnAroundAnimation = buffer.readUnsignedShort((byte) -57);
                turnRightAnimation = buffer.readUnsignedShort((byte) -59);
                turnLeftAnimation = buffer.readUnsignedShort((byte) -120);
            } else if (opcode == 30 || opcode == 31 || opcode == 32
                    || opcode == 33 || opcode == 34) {
                // Opcodes 30 to 34 fill actions[0] to actions[4], the five slots created by the
                // constructor. An entry matching hiddenText is stored as null.
                actions[opcode - 30] = buffer.readString((byte) 78);
                if (actions[opcode - 30].equalsIgnoreCase(BaseDefinition.hiddenText, 1))
                    actions[opcode - 30] = null;
            } else if (opcode == 40) {
                int count = buffer.readUnsignedByte(20471);
                recolorFrom = new int[count];
                recolorTo = new int[count];
                // count pairs are read.
                for (int index = 0; count > index; index++) {
                    recolorFrom[index] = buffer
                            .readUnsignedShort((byte) -67);
                    recolorTo[index] = buffer
                            .readUnsignedShort((byte) -38);
                }
            } else if (opcode == 60) {
                int count = buffer.readUnsignedByte(20471);
                // Head model ids, used only by buildModel.
                headModelIds = new int[count];
                for (int index = 0; index < count; index++)
                    headModelIds[index] = buffer.readUnsignedShort((byte) -59);
            } else if (opcode == 93)
                drawMinimapDot = false;
            else if (opcode == 95) {
                combatLevel = buffer.readUnsignedShort((byte) -40);
            } else if (opcode == 97)
                scaleXZ = buffer.readUnsignedShort((byte) -51);
            else if (opcode == 98)
                scaleY = buffer.readUnsignedShort((byte) -41);
            else if (opcode == 99)
                drawFirst = true;
            else if (opcode == 100)
                ambient = buffer.readByte(128);
            else if (opcode == 101)
                contrast = (5 * buffer.readByte(128));
            else if (opcode == 102)
                shadeCount = buffer.readUnsignedShort((byte) -50);
            else if (opcode == 103)
                turnSpeed = buffer.readUnsignedShort((byte) -46);
            else if (opcode == 106) {
                // 65535 is the unsigned-short form of "none" and becomes -1 so the -1 checks in
                // getChild and isReady apply.
                varbitId = buffer.readUnsignedShort((byte) -93);
                if (varbitId == 65535)
                    varbitId = -1;
                varpId = buffer.readUnsignedShort((byte) -110);
                if (varpId == 65535)
                    varpId = -1;
                int count = buffer.readUnsignedByte(20471);
                // The loop runs from 0 through count inclusive, so a count of 2 reads three ids
                // into childIds[0] to childIds[2].
                childIds = new int[count + 1];
                for (int index = 0; count >= index; index++) {
                    childIds[index] = buffer.readUnsignedShort((byte) -41);
                    if (childIds[index] == 65535)
                        childIds[index] = -1;
                }
            } else if (opcode == 107)
                clickable = false;
            // readCount increases only for i = -87, the value readOpcodes passes.
            if (i == -87)
                readCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    (("fc.G("
                            + (buffer != null ? "{...}" : "null")) + ','
                            + i + ',' + opcode + ')'));
        }
    }

    /**
     * Picks a child definition from childIds, indexed by the varbit or varp value, and loads it
     * through Locals.definition. Returns null when the index is out of range or the entry is -1.
     * childIds must be non-null, and each caller shown checks it before calling.
     */
    final GameObjectDef getChild(byte i) {
        try {
            itemInfoCount++;
            int index = -1;
            if (i != -90)
                clickable = false;
            // With varbitId unset (-1), the index comes
            // from ChatState.configCache[varpId]; otherwise it comes from the varbit. If both are
            // -1, index stays -1 and no child is chosen.
            if (varbitId == -1) {
                if (varpId != -1) {
                    index = ChatState.configCache[varpId];
                    if (client.flowFlag)
                        index = Varbits.getValue(varbitId, false);
                }
            } else
                index = Varbits.getValue(varbitId, false);
            // The bounds check covers both a negative index from unset variables and a value past
            // the last child.
            if (index >= 0 && index < childIds.length
                    && childIds[index] != -1)
                return Locals.definition(childIds[index], i ^ 0x3531);
            return null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.E(" + i + ')'));
        }
    }

    static int itemDrawCount = 0;
    static int tickCount;

    static {
        // Creates the static text sprites, a 100-entry Cache in arrayCache and the 1000
        // visibleIndices slots.
        highlightSprite = TextFactory.create(true, " @whi@(X");
        selectedIndex = 0;
        playerCount = 0;
        cursorSprite = TextFactory.create(true, "blinken3:");
        debugMode = false;
        visibleIndices = new int[1000];
        loadedFlag = false;
        buttonSprite = TextFactory.create(true, "titlebutton");
        arrayCache = new Cache(100);
        waitSprite = TextFactory.create(true, "Bitte warten Sie)3)3)3");
    }

    /**
     * Updates an entity on a timed move: it places the entity by linear interpolation between its
     * start and end tiles, then sets its facing directly from moveDirection.
     */
    static final void updateMotion(Blitter entity, int i) {
        try {
            updateCalls++;
            // The position is interpolated when the move ends this tick, when there is no
            // animation, when an animation delay is set, or when the next frame cycle would pass
            // the current frame's length.
            if (entity.moveEndCycle == frameTick
                    || entity.animationId == -1
                    || (entity.animationDelay != 0 || (entity.frameCycle + 1 > SceneRenderer.getSequence(entity.animationId,
                    (byte) -127).frameLengths[entity.frame]))) {
                // Tiles are 128 units wide and size * 64 centres the entity. For example, start
                // cycle 100, end cycle 110 and frameTick 105 give 10 and 5; startX tile 10 and
                // endX tile 12 with size 1 give 1344 and 1600, so x = (1600 * 5 + 5 * 1344) / 10 =
                // 1472.
                int neededDistance = (entity.moveEndCycle - entity.moveStartCycle);
                int distanceTravelled = (frameTick - entity.moveStartCycle);
                int startX = (entity.size * 64 + 128 * entity.startX);
                int endX = (entity.size * 64 + 128 * entity.endX);
                int startY = (entity.size * 64 + 128 * entity.startY);
                int endY = (entity.size * 64 + 128 * entity.endY);
                entity.x = ((endX * distanceTravelled + (neededDistance - distanceTravelled)
                        * startX)
                        / neededDistance);
                entity.y = ((distanceTravelled * endY + (neededDistance - distanceTravelled)
                        * startY)
                        / neededDistance);
            }
            // movementDelay is reset on every call, whether or not the position was interpolated.
            entity.movementDelay = 0;
            // moveDirection values 0 to 3 map to 1024, 1536, 0 and 512; any other value keeps the
            // previous targetOrientation.
            if (entity.moveDirection == 0)
                entity.targetOrientation = 1024;
            if (entity.moveDirection == 1)
                entity.targetOrientation = 1536;
            // Any i other than 256 sets highlightSprite to null as a side effect.
            if (i != 256)
                highlightSprite = null;
            if (entity.moveDirection == 2)
                entity.targetOrientation = 0;
            if (entity.moveDirection == 3)
                entity.targetOrientation = 512;
            // The orientation jumps straight to the target, with no gradual turn.
            entity.orientation = entity.targetOrientation;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    (("fc.J("
                            + (entity != null ? "{...}" : "null")) + ',' + i + ')'));
        }
    }

    /**
     * Increments tickCount when i is -39 or lower and otherwise does nothing.
     */
    final void countTick(byte i) {
        try {
            if (i <= -39)
                tickCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.C(" + i + ')'));
        }
    }

    static Text cursorSprite;
    static Text waitSprite;

    /**
     * Draws the minimap for the local player. It draws the rotated map image, then icons, ground
     * items, NPC and player dots, hint arrows, the destination flag, a centre mark and the
     * compass, and finishes with ClientUtil.finishMinimap.
     */
    static final void drawMinimap(int i) {
        boolean flowFlag = client.flowFlag;
        try {
            paintCount++;
            MinimapCanvas.bind((byte) 31);
            if (Settings.minimapState == 2) {
                // Minimap disabled: black out the masked area and draw only the compass.
                byte[] mask = UiAssets.mapBackground.pixels;
                int[] pixels = Raster.pixels;
                int length = mask.length;
                // Only pixels whose mask byte is 0 are cleared; others keep their previous
                // contents.
                for (int index = 0; index < length; index++) {
                    if (mask[index] == 0)
                        pixels[index] = 0;
                }
                Sprites.compass.drawRotated(0, 0, 33, 33, 25, 25, Camera.minimapAngle, 256,
                        Prefixes.compassLineOffsets, CompassData.compassLineWidths);
                ClientUtil.finishMinimap(-92);
                return;
            }
            // Addition binds tighter than &, so the sum is masked to 0 to 2047. For example, 2000
            // + 100 = 2100 becomes 52.
            int angle = TerrainRenderer.minimapAngleOffset + Camera.minimapAngle & 0x7ff;
            // Dividing by 32 turns 128-unit tiles into 4 minimap pixels; y is flipped against 464
            // because the image rows run the opposite way.
            int centerY = 464 - (GameData.localPlayer.y / 32);
            int centerX = GameData.localPlayer.x / 32 + 48;
            MapView.minimapImage.drawRotated(25, 5, 146, 151, centerX, centerY, angle,
                    256 + Minimap.zoom, CacheArchive.scratch2, LayoutData.minimapLineWidths);
            for (int marker = 0; marker < SceneLoader2.iconCount; marker++) {
                // Markers sit 4 pixels per tile plus 2 to centre them, relative to the local
                // player.
                int markerX = 2 - (GameState.localPlayer.x / 32) + Node.iconX[marker] * 4;
                ItemDefinition.drawMinimapMarker((byte) 51, 2 + 4 * visibleIndices[marker] - (GameState.localPlayer.y / 32),
                        PlayerList.minimapIcons[marker], markerX);
            }
            // Every tile of the 104 by 104 region on the current plane that holds ground items
            // gets a dot.
            for (int tileX = 0; tileX < 104; tileX++) {
                for (int tileY = 0; tileY < 104; tileY++) {
                    if (GroundItemStore.tiles[UiConfig.currentPlane][tileX][tileY] != null) {
                        int dotY = 2 + 4 * tileY - GameData.localPlayer.y / 32;
                        int dotX = 4 * tileX - ((GameData.localPlayer.x / 32) - 2);
                        ItemDefinition.drawMinimapMarker((byte) 89, dotY, DotSprites.sprites[0], dotX);
                    }
                }
            }
            // Any i other than -1 returns here, skipping NPCs, players, hint arrows, the flag, the
            // compass and finishMinimap.
            if (i != -1)
                return;
            for (int index = 0; index < SceneLoader2.npcCount; index++) {
                TerrainRenderer npc = NpcTable.npcs[Utils.npcIndices[index]];
                // Only NPCs whose hasDefinition check passes get a dot.
                if (npc != null && npc.hasDefinition(28619)) {
                    GameObjectDef definition = npc.definition;
                    // The child definition, when present, decides visibility, and a null child
                    // means no dot.
                    if (definition.childIds != null)
                        definition = definition.getChild((byte) -90);
                    if (definition != null && definition.drawMinimapDot && definition.clickable) {
                        int dotX = npc.x / 32 - GameData.localPlayer.x / 32;
                        ItemDefinition.drawMinimapMarker((byte) 66, npc.y / 32 - GameState.localPlayer.y / 32,
                                DotSprites.sprites[1], dotX);
                    }
                }
            }
            for (int index = 0; index < playerCount; index++) {
                PlayerAppearance player = ErrorWrapper.players[PlayerList.indices[index]];
                // With i = -1 the argument is 28619, the same value passed to npc.hasDefinition.
                if (player != null && player.hasModel(i + 28620)) {
                    int dotX = player.x / 32 - (GameData.localPlayer.x / 32);
                    int dotY = player.y / 32 - (GameData.localPlayer.y / 32);
                    boolean isFriend = false;
                    long name = player.nameText.encodeName(true);
                    // A player counts as a friend when the encoded name matches a friend hash
                    // whose world is nonzero.
                    for (int friend = 0; friend < FriendList.count; friend++) {
                        if (name == FriendNames.hashes[friend] && FriendWorlds.worlds[friend] != 0) {
                            isFriend = true;
                            if (!flowFlag)
                                break;
                        }
                    }
                    boolean sameTeam = false;
                    // The team test needs both baseLevel values to be nonzero and equal.
                    if (GameState.localPlayer.baseLevel != 0 && player.baseLevel != 0
                            && GameState.localPlayer.baseLevel == player.baseLevel)
                        sameTeam = true;
                    // The sprite has a priority order: friends get sprite 3, others not on the
                    // same team sprite 2, and teammates sprite 4. With flowFlag set the continue
                    // is skipped, so later sprites are drawn over earlier ones.
                    if (isFriend) {
                        ItemDefinition.drawMinimapMarker((byte) 112, dotY, DotSprites.sprites[3], dotX);
                        if (!flowFlag)
                            continue;
                    }
                    if (!sameTeam) {
                        ItemDefinition.drawMinimapMarker((byte) 106, dotY, DotSprites.sprites[2], dotX);
                        if (!flowFlag)
                            continue;
                    }
                    ItemDefinition.drawMinimapMarker((byte) 90, dotY, DotSprites.sprites[4], dotX);
                }
            }
            // Hint arrow blinks every 10 ticks.
            if (HintArrow.type != 0 && frameTick % 20 < 10) {
                // Type 1 targets an NPC by index, with the index bounds-checked against the NPC
                // table.
                if (HintArrow.type == 1 && Hints.npcIndex >= 0
                        && NpcTable.npcs.length > Hints.npcIndex) {
                    Blitter target = NpcTable.npcs[Hints.npcIndex];
                    if (target != null) {
                        Minimap.drawArrow(target.x / 32 - (GameData.localPlayer.x / 32),
                                target.y / 32 - GameData.localPlayer.y / 32, MapSprites.icons[1], 20);
                    }
                }
                if (HintArrow.type == 2) {
                    // Type 2 targets a tile given relative to the region base, 4 pixels per tile
                    // plus 2.
                    int arrowY = 4 * (HintData.tileY - CacheArchive.regionBaseY)
                            + (2 - GameData.localPlayer.y / 32);
                    Minimap.drawArrow((HintPosition.tileX - Config.regionBaseX) * 4 + 2
                            - GameData.localPlayer.x / 32, arrowY, MapSprites.icons[1], i ^ 0xffffffeb);
                }
                if (HintArrow.type == 10 && PlayerList.hintIndex >= 0
                        && PlayerList.hintIndex < ErrorWrapper.players.length) {
                    Blitter target = ErrorWrapper.players[PlayerList.hintIndex];
                    if (target != null) {
                        int arrowY = target.y / 32 - GameData.localPlayer.y / 32;
                        Minimap.drawArrow(target.x / 32 - (GameData.localPlayer.x / 32), arrowY,
                                MapSprites.icons[1], 20);
                    }
                }
            }
            // A flag x of 0 means no destination flag is drawn.
            if (MapFlag.x != 0) {
                int flagX = (2 + MapFlag.x * 4) - (GameData.localPlayer.x / 32);
                ItemDefinition.drawMinimapMarker((byte) 116, SceneRenderer.sceneIndex * 4 + (2 - GameState.localPlayer.y / 32),
                        MapSprites.icons[0], flagX);
            }
            // A 3 by 3 white square (16777215 is 0xFFFFFF) marks the local player at the centre.
            Raster.fillRect(97, 78, 3, 3, 16777215);
            Sprites.compass.drawRotated(0, 0, 33, 33, 25, 25, Camera.minimapAngle, 256,
                    Prefixes.compassLineOffsets, CompassData.compassLineWidths);
            ClientUtil.finishMinimap(-84);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.F(" + i + ')'));
        }
    }

    /**
     * Removes name from the ignore list, marks the tabs for redraw, and queues packet 18 carrying
     * the name. Nothing happens unless i is 103 and the name is present.
     */
    static final void removeIgnore(long name, byte i) {
        try {
            removeCalls++;
            // A zero name is ignored.
            if (name == 0L) {
                return;
            }
            if (i != 103) {
                return;
            }
            for (int index = 0; index < IgnoreList.count; index++) {
                if (IgnoreData.names[index] == name) {
                    IgnoreList.count--;
                    Camera.redrawTabs = true;
                    // Later entries shift down one slot, so the list stays in order with no gap.
                    for (int shift = index; shift < IgnoreList.count; shift++)
                        IgnoreData.names[shift] = IgnoreData.names[shift + 1];
                    ListState.updateCount++;
                    Session.out.beginPacket(18, 171);
                    Session.out.writeLong((byte) 60, name);
                    // The method returns after the first match, so only one entry is removed.
                    return;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    ("fc.I(" + name + ',' + i + ')'));
        }
    }

    /**
     * Cleared by clearCaches when it is called with -30.
     */
    static CacheArchive bufferPool;

	static int lastSecondary;

	static int option18Count;

	static int option52Count;

	static boolean disconnectRequested;

	static int menuHeight;

}
