/*
 * ObjectDefinition - definition decoded from opcodes that builds a cached,
 * recoloured, lit, scaled and rotated model.
 */
final class ObjectDefinition extends BaseDefinition {

    /** CRC-32 lookup table (256 entries) */
    static int[] crcTable = new int[256];

    /** Opcodes decoded */
    static int opcodeCount;

    /** Definitions decoded */
    static int decodeCount;

    /** Queue drain passes */
    static int clearCount;

    /** Model cache lookups */
    static int accessCount;

    /** Sprite snapshots created */
    static int createCount;

    /** Entity update passes */
    static int updateCount;

    /** Shared 500-entry scratch buffer */
    static int[] tempBuffer = new int[500];

    /** Text array combinations */
    static int loadCount;

    /** Slot selection checks */
    static int tickCount;

    static int pendingCount;

    static int pendingIndex = -1;

    static int flagState = 0;

    static int state = 1;

    // ============================================================
    // String constants
    // ============================================================

    /** "Prepared sound engine" */
    private static Text soundEngine = TextFactory.create(true, "Prepared sound engine");

    /** Initially the sound engine message */
    static Text currentResource = soundEngine;

    static Text pendingTexture = null;

    /** "backvmid3" */
    static Text backBuffer = TextFactory.create(true, "backvmid3");

    /** "Enter object name" */
    private static Text promptText = TextFactory.create(true, "Enter object name");

    /** "Keine Antwort vom Anmelde)2Server)3" */
    static Text errorMessage = TextFactory.create(true, "Keine Antwort vom Anmelde)2Server)3");

    /** Initially the object name prompt */
    static Text currentTarget = promptText;

    /** "(WSpielkonto wiederherstellen(W Option auf der Hauptseite)3" */
    static Text sharedSprite = TextFactory.create(true, "(WSpielkonto wiederherstellen(W Option auf der Hauptseite)3");

    static {
        // Build the reflected CRC-32 table (polynomial 0xEDB88320)
        for (int i = 0; i < 256; i++) {
            // Each entry starts from its own index and is pushed through eight shift steps, one
            // per bit of that byte value.
            int crc = i;
            // Example: index 128 (0x80) shifts right seven times to 1 with no XOR, and the eighth
            // step sees a low bit of 1, so entry 128 ends up equal to the polynomial 0xEDB88320
            // itself.
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) == 1) {
                    // Because >>> binds tighter than ^, this reads as polynomial ^ (crc >>> 1):
                    // shift first, then fold in the polynomial when the dropped bit was 1.
                    crc = 0xedb88320 ^ crc >>> 1;
                } else {
                    crc >>>= 1;
                }
            }
            // Entry 0 stays 0, since it never has a low bit set to trigger the XOR.
            crcTable[i] = crc;
        }
    }

    /** Cache key for this definition */
    int id;

    /** Model ID for this object */
    private int modelId;

    /** X and Z scale of model (128 = unscaled) */
    private int scaleX;

    /** Y scale of model (128 = unscaled) */
    private int scaleY;

    /** Rotation in degrees (90, 180 or 270) */
    private int rotation;

    /** Added to the base value 64 in the lighting call */
    private int ambient;

    /** Added to the base value 850 in the lighting call */
    private int contrast;

    /** Animation ID (-1 = none) */
    int animationId;

    /** Original color values for recoloring (6 slots) */
    private int[] recolorKeys;

    /** New color values for recoloring (6 slots) */
    private int[] recolorValues;

    /**
     * Scales of 128 make getModel skip scaling, rotation 0 skips rotating, and animationId -1
     * sends getModel down the copy branch; recolor slots left at key 0 are skipped when the model
     * is first built.
     */
    public ObjectDefinition() {
        scaleX = 128;
        scaleY = 128;
        rotation = 0;
        ambient = 0;
        contrast = 0;
        recolorKeys = new int[6];
        recolorValues = new int[6];
        animationId = -1;
    }

    /**
     * Get a rendered model for this object.
     * Applies scaling, rotation, recoloring, and animation.
     *
     * @param animation Animation frame (-1 for none)
     * @return Transformed model, or null if unavailable
     */
    final Model getModel(int guard, int animation) {
        try {
            if (guard != 25187) {
                // Passing 23 gives (23 + 40) / 46 = 1 in drainQueue's check, so its modulo does
                // not throw and the queue is walked.
                drainQueue(23);
            }
            // With the usual 25187 this passes 116; any other guard value also drains the pending
            // queue first.
            Model model = (Model) GameState.modelCache.get(this.id, guard - 25071);
            // Counts every lookup, whether the cache hits or misses.
            accessCount++;
            // On a miss the base model is loaded, recoloured, prepared, lit and cached under id,
            // so later calls skip those steps and only the per-call animation, scaling and
            // rotation below run.
            if (model == null) {
                // A null load returns null before anything is put in the cache, so the next call
                // for this id tries loading again.
                model = Model.load(LabelSet.modelArchive, modelId, 0);
                if (model == null) {
                    return null;
                }
                // Slots are applied in order 0 to 5, each replacing one colour; a key of 0 marks
                // an unused slot.
                for (int i = 0; i < 6; i++) {
                    if (recolorKeys[i] != 0) model.recolor(recolorKeys[i], recolorValues[i]);
                }
                model.prepare();
                // Lighting uses 64 + ambient and 850 + contrast with the fixed vector (-30, -50,
                // -30), so both opcode bytes can only raise the base values.
                model.light(this.ambient + 64, 850 + this.contrast, -30, -50, -30, true);
                // The cached entry is the lit base model; the transforms below are applied to
                // result, not to the variable model.
                GameState.modelCache.put(this.id, model, 304);
            }

            Model result;
            // Both this definition and the caller must supply an animation for a sequence frame to
            // be built from the base model; otherwise result comes from model.copy(true).
            if (this.animationId != -1 && animation != -1) {
                result = SceneRenderer.getSequence(this.animationId, (byte) -127).buildSimple(animation, -865798288, model);
            } else {
                result = model.copy(true);
                // With client.flowFlag set, the copy is replaced by a sequence frame built exactly
                // as in the branch above, even when no animation was asked for.
                if (client.flowFlag) {
                    result = SceneRenderer.getSequence(this.animationId, (byte) -127).buildSimple(animation, -865798288, model);
                }
            }

            // Scaling is skipped only when both values are 128; scaleX is passed for both X and Z,
            // so scaleX 256 with scaleY 128 widens the model in X and Z and leaves Y alone under
            // the 128 = unscaled convention.
            if (!(scaleX == 128 && scaleY == 128)) {
                result.scale(scaleX, scaleY, scaleX);
            }
            // Turns are built from quarter rotations: 90 applies one, 180 two, 270 three; any
            // other non-zero value matches none of the checks and leaves the model unrotated.
            if (this.rotation != 0) {
                if (rotation == 90) result.rotate90();
                if (rotation == 180) {
                    result.rotate90();
                    result.rotate90();
                }
                if (rotation == 270) {
                    result.rotate90();
                    result.rotate90();
                    result.rotate90();
                }
            }

            return result;
        } catch (RuntimeException e) {
            // The tag and the argument values are attached to the wrapped exception to identify
            // where it came from.
            throw ErrorWrapper.wrap(e, "ob.D(" + guard + ',' + animation + ')');
        }
    }

    /**
     * Decode properties from a buffer.
     * Parses opcodes until terminator (0).
     *
     * @param buffer Source buffer
     */
    final void decode(PacketBuffer buffer, int guard) {
        try {
            // Division fails for unexpected check values
            int guardValue = -62 / ((37 - guard) / 40);
            while (true) {
                // Each record is one unsigned opcode byte followed by whatever payload
                // decodeOpcode reads for it; a 0 byte ends the stream.
                int opcode = buffer.readUnsignedByte(20471);
                if (opcode == 0) {
                    break;
                }

                // Passing -73 satisfies decodeOpcode's guard <= -60 test, so opcodes are applied
                // and counted.
                decodeOpcode(opcode, buffer, -73);
            }
            // Only counted once the terminator is reached; an exception from a read leaves
            // decodeCount unchanged.
            decodeCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer().append("ob.F(").append(buffer != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Walk the pending queue, cancelling or rescheduling each entry.
     */
    static final void drainQueue(int dummy) {
        try {
            // Division fails for unexpected check values
            int guardValue = 62 % ((dummy + 40) / 46);
            QueueEntry entry = ErrorWrapper.pendingQueue.first(32);
            clearCount++;
            // Walks from the first entry until next returns null; clearCount rises once per walk,
            // not once per entry.
            for (; entry != null; entry = ErrorWrapper.pendingQueue.next(108)) {
                // Entries with a handle are cancelled and, only when client.flowFlag is set, also
                // rescheduled; entries with handle -1 are always rescheduled with delay 0.
                if (entry.handle != -1) {
                    entry.cancel(true);
                    if (client.flowFlag) {
                        entry.delay = 0;
                        Scheduler.schedule(0, entry);
                    }
                } else {
                    entry.delay = 0;
                    Scheduler.schedule(0, entry);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer().append("ob.A(").append(dummy).append(')').toString());
        }
    }

    /**
     * Select one of 14 slots by the clicked position.
     */
    static final void selectTabByClick(byte check) {
        try {
            // Any value but -50 nulls promptText; currentTarget was assigned from promptText at
            // class load and keeps its own reference.
            if (check != -50) {
                promptText = null;
            }
            // Counts every call, whether or not a click is handled.
            tickCount++;
            // Clicks are handled only when clickButton is 1; slots 0 to 6 form the row near y 168
            // to 205 and slots 7 to 13 the row near y 466 to 503.
            if (TerrainRenderer.clickButton == 1) {
                // Each box is tested on its own and neighbours overlap by a few pixels, e.g. slot
                // 0 ends at x 573 while slot 1 starts at 569, so a click at x 570 matches both and
                // slot 1 wins by setting currentTab last; a slot whose emptySlots entry is -1 can
                // never be chosen.
                if (ArchiveTable.clickX >= 539 && ArchiveTable.clickX <= 573 && LocaleText.clickY >= 169 && LocaleText.clickY < 205 && GameScreen.emptySlots[0] != -1) {
                    WindowPainter.currentTab = 0;
                    TextFactory.sidebarDirty = true;
                    Camera.redrawTabs = true;
                }
                if (ArchiveTable.clickX >= 569 && ArchiveTable.clickX <= 599 && LocaleText.clickY >= 168 && LocaleText.clickY < 205 && GameScreen.emptySlots[1] != -1) {
                    WindowPainter.currentTab = 1;
                    Camera.redrawTabs = true;
                    TextFactory.sidebarDirty = true;
                }
                if (ArchiveTable.clickX >= 597 && ArchiveTable.clickX <= 627 && LocaleText.clickY >= 168 && LocaleText.clickY < 205 && GameScreen.emptySlots[2] != -1) {
                    Camera.redrawTabs = true;
                    TextFactory.sidebarDirty = true;
                    WindowPainter.currentTab = 2;
                }
                if (ArchiveTable.clickX >= 625 && ArchiveTable.clickX <= 669 && LocaleText.clickY >= 168 && LocaleText.clickY < 203 && GameScreen.emptySlots[3] != -1) {
                    TextFactory.sidebarDirty = true;
                    Camera.redrawTabs = true;
                    WindowPainter.currentTab = 3;
                }
                if (ArchiveTable.clickX >= 666 && ArchiveTable.clickX <= 696 && LocaleText.clickY >= 168 && LocaleText.clickY < 205 && GameScreen.emptySlots[4] != -1) {
                    TextFactory.sidebarDirty = true;
                    WindowPainter.currentTab = 4;
                    Camera.redrawTabs = true;
                }
                if (ArchiveTable.clickX >= 694 && ArchiveTable.clickX <= 724 && LocaleText.clickY >= 168 && LocaleText.clickY < 205 && GameScreen.emptySlots[5] != -1) {
                    WindowPainter.currentTab = 5;
                    TextFactory.sidebarDirty = true;
                    Camera.redrawTabs = true;
                }
                if (ArchiveTable.clickX >= 722 && ArchiveTable.clickX <= 756 && LocaleText.clickY >= 169 && LocaleText.clickY < 205 && GameScreen.emptySlots[6] != -1) {
                    Camera.redrawTabs = true;
                    WindowPainter.currentTab = 6;
                    TextFactory.sidebarDirty = true;
                }
                // The lower row's x ranges sit one to three pixels right of the upper row's; a
                // match sets both redraw flags along with currentTab, in varying order.
                if (ArchiveTable.clickX >= 540 && ArchiveTable.clickX <= 574 && LocaleText.clickY >= 466 && LocaleText.clickY < 502 && GameScreen.emptySlots[7] != -1) {
                    TextFactory.sidebarDirty = true;
                    WindowPainter.currentTab = 7;
                    Camera.redrawTabs = true;
                }
                if (ArchiveTable.clickX >= 572 && ArchiveTable.clickX <= 602 && LocaleText.clickY >= 466 && LocaleText.clickY < 503 && GameScreen.emptySlots[8] != -1) {
                    TextFactory.sidebarDirty = true;
                    Camera.redrawTabs = true;
                    WindowPainter.currentTab = 8;
                }
                if (ArchiveTable.clickX >= 599 && ArchiveTable.clickX <= 629 && LocaleText.clickY >= 466 && LocaleText.clickY < 503 && GameScreen.emptySlots[9] != -1) {
                    WindowPainter.currentTab = 9;
                    Camera.redrawTabs = true;
                    TextFactory.sidebarDirty = true;
                }
                if (ArchiveTable.clickX >= 627 && ArchiveTable.clickX <= 671 && LocaleText.clickY >= 467 && LocaleText.clickY < 502 && GameScreen.emptySlots[10] != -1) {
                    TextFactory.sidebarDirty = true;
                    WindowPainter.currentTab = 10;
                    Camera.redrawTabs = true;
                }
                if (ArchiveTable.clickX >= 669 && ArchiveTable.clickX <= 699 && LocaleText.clickY >= 466 && LocaleText.clickY < 503 && GameScreen.emptySlots[11] != -1) {
                    WindowPainter.currentTab = 11;
                    Camera.redrawTabs = true;
                    TextFactory.sidebarDirty = true;
                }
                if (ArchiveTable.clickX >= 696 && ArchiveTable.clickX <= 726 && LocaleText.clickY >= 466 && LocaleText.clickY < 503 && GameScreen.emptySlots[12] != -1) {
                    WindowPainter.currentTab = 12;
                    Camera.redrawTabs = true;
                    TextFactory.sidebarDirty = true;
                }
                if (ArchiveTable.clickX >= 724 && ArchiveTable.clickX <= 758 && LocaleText.clickY >= 466 && LocaleText.clickY < 502 && GameScreen.emptySlots[13] != -1) {
                    WindowPainter.currentTab = 13;
                    TextFactory.sidebarDirty = true;
                    Camera.redrawTabs = true;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer().append("ob.B(").append(check).append(')').toString());
        }
    }

    /**
     * Builds five texts, each ModelLoader.toText(22978, i) followed by TextConstants.suffix, then
     * appends extras[i] when present; extras may be null or hold null entries, but a non-null
     * array needs at least five entries.
     */
    static final Text[] combineSprites(Text[] extras, byte check) {
        try {
            // Any check of -69 or above returns null with no work; -45, as passed by
            // addPlayersToScene, takes this branch and leaves loadCount unchanged.
            if (check >= -69) {
                return null;
            } else {
                ++loadCount;
                Text[] result = new Text[5];
                for (int i = 0; i < 5; ++i) {
                    result[i] = ModelCombiner.concat(new Text[]{ModelLoader.toText(22978, i), TextConstants.suffix}, (byte) 115);
                    if (extras != null && null != extras[i]) {
                        result[i] = ModelCombiner.concat(new Text[]{result[i], extras[i]}, (byte) 114);
                    }
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ob.I(" + (extras != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Add the local player, or every listed player, to the scene.
     */
    static final void addPlayersToScene(boolean batched, boolean updateLocal) {
        try {
            // Each shift by 7 here and below turns 128-unit fine coordinates into tile numbers.
            if (MapFlag.x == GameState.localPlayer.x >> 7
                    && GameState.localPlayer.y >> 7 == SceneRenderer.sceneIndex) {
                // Cleared when its value equals the local player's tile x and the local player's
                // tile y equals SceneRenderer.sceneIndex.
                MapFlag.x = 0;
            }

            // updateLocal limits the loop to a single pass for the local player; otherwise every
            // listed player is visited.
            int entityCount = GameObjectDef.playerCount;
            if (updateLocal) {
                entityCount = 1;
            }

            int index = 0;
            while (true) {
                if (index >= entityCount) {
                    // Non-batched calls end with combineSprites(null, -45), which returns null at
                    // once because -45 is not below -69.
                    if (!batched) {
                        combineSprites(null, (byte) -45);
                    }
                    updateCount++;
                    return;
                }

                int tag;
                PlayerAppearance player;
                // Listed players take their slot from PlayerList.indices; the local player instead
                // uses a fixed tag.
                if (!updateLocal) {
                    // The left shift by 14 puts the player index above bit 14 of the scene tag.
                    tag = PlayerList.indices[index] << 14;
                    player = ErrorWrapper.players[PlayerList.indices[index]];
                } else {
                    tag = 33538048;
                    player = GameState.localPlayer;
                    // With client.flowFlag set, the local pass instead uses the list entry at
                    // index, as the other branch does.
                    if (client.flowFlag) {
                        tag = PlayerList.indices[index] << 14;
                        player = ErrorWrapper.players[PlayerList.indices[index]];
                    }
                }
                // Players that are absent or have no model are skipped but still advance index.
                if (player != null && player.hasModel(28619)) {
                    int tileY = player.y >> 7;

                    player.hidden = false;
                    // Crowd thinning: with more than 200 players, or more than 50 in low-memory
                    // mode, standing players (movement equal to stand animation) are hidden,
                    // except in the local-only pass; e.g. 60 players hides them only in low
                    // memory.
                    if (((PendingQueue.lowMemory && GameObjectDef.playerCount > 50) || GameObjectDef.playerCount > 200) && !updateLocal && player.movementAnimation == player.standAnimation) {
                        player.hidden = true;
                    }

                    int tileX = player.x >> 7;
                    // Only players whose tile lies inside the 104 by 104 area are added to the
                    // scene.
                    if (tileX >= 0 && tileX < 104 && tileY >= 0
                            && tileY < 104) {
                        update: {
                            // During the window followStart <= frameTick < followTimer a player
                            // with a followModel is forced visible and added as a following entity
                            // over its min/max bounds; the labelled break then skips the normal
                            // add unless client.flowFlag is set.
                            if (player.followModel != null && GameObjectDef.frameTick >= player.followStart
                                    && player.followTimer > GameObjectDef.frameTick) {
                                player.hidden = false;
                                player.anchorY = Scene.getTileHeight(player.y, UiConfig.currentPlane, false, player.x);
                                SceneLoader.scene.addFollowing(UiConfig.currentPlane, player.x, player.y, player.anchorY, 60, player, player.orientation, tag, player.followMinX, player.followMinY, player.followMaxX, player.followMaxY);
                                if (!client.flowFlag) {
                                    break update;
                                }
                            }
                            // A player exactly at a tile centre (low seven bits 64 on both axes,
                            // e.g. x 6464) is added at most once per frameTick per tile through
                            // Minimap.tileCycles, so players sharing a centre give one entry;
                            // off-centre players are always added.
                            if ((0x7f & player.x) == 64 && (0x7f & player.y) == 64) {
                                if (GameObjectDef.frameTick != Minimap.tileCycles[tileX][tileY]) {
                                    Minimap.tileCycles[tileX][tileY] = GameObjectDef.frameTick;
                                    // The third argument is the inverse of batched, here and in
                                    // the off-centre branch.
                                    player.anchorY = Scene.getTileHeight(player.y, UiConfig.currentPlane, !batched, player.x);
                                    SceneLoader.scene.addEntity(UiConfig.currentPlane, player.x, player.y, player.anchorY, 60, player, player.orientation, tag, player.orientation);
                                }
                            } else {
                                player.anchorY = Scene.getTileHeight(player.y, UiConfig.currentPlane, !batched, player.x);
                                SceneLoader.scene.addEntity(UiConfig.currentPlane, player.x, player.y, player.anchorY, 60, player, player.orientation, tag, player.orientation);
                            }
                        }
                    }
                }
                index++;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ob.G(" + batched + ',' + updateLocal + ')');
        }
    }

    /**
     * Decode a single opcode from the buffer.
     */
    private final void decodeOpcode(int opcode, PacketBuffer buffer, int guard) {
        try {
            if (guard <= -60) {
                // Counted for every opcode that reaches here; opcodes other than those listed read
                // no bytes.
                ++opcodeCount;
                if (opcode == 1) {
                    // Opcodes 1, 2 and 4 to 6 read two-byte unsigned values; 7 and 8 read one
                    // byte.
                    this.modelId = buffer.readUnsignedShort((byte) -38);
                } else if (opcode == 2) {
                    this.animationId = buffer.readUnsignedShort((byte) -86);
                } else if (opcode == 4) {
                    this.scaleX = buffer.readUnsignedShort((byte) -112);
                } else if (opcode == 5) {
                    this.scaleY = buffer.readUnsignedShort((byte) -99);
                } else if (opcode == 6) {
                    // Any value from 0 to 65535 is stored, but getModel acts only on 90, 180 and
                    // 270.
                    this.rotation = buffer.readUnsignedShort((byte) -43);
                } else if (opcode == 7) {
                    // One unsigned byte, so the first lighting value in getModel ranges from 64 to
                    // 319.
                    this.ambient = buffer.readUnsignedByte(20471);
                } else if (opcode == 8) {
                    // One unsigned byte, so the second lighting value ranges from 850 to 1105.
                    this.contrast = buffer.readUnsignedByte(20471);
                } else if (opcode >= 40 && opcode < 50) {
                    // Opcode 40 + n sets the original colour of slot n and opcode 50 + n its
                    // replacement, e.g. opcode 42 writes recolorKeys[2] and opcode 52 writes
                    // recolorValues[2].
                    this.recolorKeys[opcode - 40] = buffer.readUnsignedShort((byte) -103);
                } else if (opcode >= 50 && opcode < 60) {
                    this.recolorValues[opcode - 50] = buffer.readUnsignedShort((byte) -27);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ob.E(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    /**
     * Drops the static texts, tempBuffer and crcTable; after it they are null and any later use of
     * them throws NullPointerException. hudText, modCrownPrefix and shakeAmplitude are not
     * cleared, so hudText still refers to the text sharedSprite held.
     */
    public static void releaseResources(int check) {
        try {
            errorMessage = null;
            sharedSprite = null;
            if (check <= 76) {
                soundEngine = null;
            }
            tempBuffer = null;
            currentResource = null;
            promptText = null;
            backBuffer = null;
            crcTable = null;
            soundEngine = null;
            pendingTexture = null;
            currentTarget = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer().append("ob.C(").append(check).append(')').toString());
        }
    }

    /**
     * Builds the sprite from the values present on entry: entry 0 of each shared offset, size and
     * pixel array, plus the shared full size and palette, all read before
     * TaskUtil.clearSpriteData(7) runs.
     */
    static final IndexedSprite createSnapshot(boolean markPending) {
        try {
            IndexedSprite sprite = new IndexedSprite();
            sprite.fullWidth = Compression.fullWidth;
            ++createCount;
            sprite.fullHeight = ActionTable.fullHeight;
            sprite.offsetX = SpriteHeader.offsetsX[0];
            sprite.offsetY = BlockRequester.offsetsY[0];
            sprite.width = SizeTable.widths[0];
            if (markPending) {
                // Only path shown that writes pendingIndex; it leaves the starting -1 otherwise.
                pendingIndex = 17;
            }
            sprite.height = HeightTable.heights[0];
            sprite.palette = PaletteStore.palette;
            sprite.pixels = Utils.pooledBuffers[0];
            TaskUtil.clearSpriteData(7);
            return sprite;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ob.H(" + markPending + ')');
        }
    }

	static Text prefixText;

	static int crossType;

	static int insertMode;

	static int angleDriftTimer;

	/** sharedSprite under the name ClientWiring reads. */
	static Text hudText = sharedSprite;

	/** The tag put before a moderator's name in chat (the first crown). */
	static Text modCrownPrefix = TextFactory.create(true, "@cr1@");

	/** The swing of each camera-shake channel (packet 224); the scene draw reads it as ShakeConfig.amplitude. */
	static int[] shakeAmplitude = new int[5];

	static int hintOffsetY;

	static Text selectedPrefix;

	/**
	 * Drops the location models cached while a region was built; the scene holds those it
	 * shows, and the rest are built again when needed.
	 */
	static void refresh(int guard) {
		// Each of the three caches is cleared with the caller's guard in turn;
		// GameState.modelCache, which getModel uses, is not among them, so built object models
		// stay cached.
		SceneLoader.modelCache.clear(guard);
		DynamicModels.cache.clear(guard);
		ModelCaches.baseModels.clear(guard);
	}
}
