/**
 * Holds static client routines that turn an actor toward its target or a facing tile, load and
 * cache body part definitions, empty several caches, draw a titled option list, queue archive
 * actions, switch the game state and fill the key code table. These routines share state only
 * through static fields on other classes, plus the Text constants and call counters declared here.
 * setGameState does the most work: it picks which screen buffer, title assets or frame sprites to
 * load or drop for the new state, setState forwards to it, and loadDefinition reaches it when its
 * flag is true. Every method except setState wraps a RuntimeException with a short tag and its
 * arguments, printing non-null objects as {...}.
 */
final class Overlay {
    static int initCount = 0;
    /**
     * Call counters: fetchCount, chatCount, drawCount, updateCount, actionCount, resetCount,
     * actionCounter, stateCounter and keyMapCount are each bumped by one method below, chatCount
     * only when its argument passes the check.
     */
    static int fetchCount;
    static int loadCount;
    static int keyMapCount;
    static int chatCount;
    static int drawCount;
    static int updateCount;
    static int actionCount;
    /**
     * Set at its declaration, which runs before the static block, so selectedText in that block
     * gets this same object.
     */
    private static Text selectText = TextFactory.create(true, "Select");
    static Text classicText;
    static int resetCount;
    static Text loadingUiText;
    static ActionTable bufferPool;
    static int actionCounter;
    static Text selectLabel;
    private static Text timeoutMessage;
    static Text scrollbarText;
    static int stateCounter;
    static Text loadingTitleText;
    static Text selectedText;
    static int[] cachedIndices;
    static int[] colorTable;
    static Text connectionText;
    static int frameCount;
    static Text nullText;
    static Text daText;
    private static Text toText;
    static ActionTable cacheQueue;

    static {
        // connectionText aliases this object, and selectedText and selectLabel alias selectText
        // and toText, so nulling one field of a pair leaves the object reachable through the
        // other.
        timeoutMessage = TextFactory.create(true, "Connection timed out)3");
        connectionText = timeoutMessage;
        // Has 128 entries, all zero until written elsewhere.
        colorTable = new int[128];
        toText = TextFactory.create(true, "To");
        loadingUiText = TextFactory.create(true, "Lade Benutzeroberfl-=che )2 ");
        loadingTitleText = TextFactory.create(true, "Lade Titelbild )2 ");
        selectedText = selectText;
        classicText = TextFactory.create(true, "Classic");
        selectLabel = toText;
        nullText = TextFactory.create(true, "null");
        daText = TextFactory.create(true, "da dieser Computer gegen unsere ");
        scrollbarText = TextFactory.create(true, "scrollbar");
        bufferPool = new ActionTable(20);
    }

    /**
     * Steps orientation toward targetOrientation on a 0..2047 circle by turnSpeed per call, aiming
     * first at the interacting entity: -1 means none, values below 32768 index the npc table, and
     * values from 32768 index the player table after subtracting 32768, so 32770 picks player 2.
     */
    static final void updateActorFacing(Blitter actor, int i) {
        boolean flowFlag = client.flowFlag;
        try {
            updateCount++;
            // A zero turnSpeed skips all retargeting and turning.
            if (actor.turnSpeed == 0) return;
            if (actor.interactingEntity != -1 && actor.interactingEntity < 32768) {
                Blitter target = NpcTable.npcs[actor.interactingEntity];
                if (target != null) {
                    // A zero offset keeps the old target because atan2(0,0) gives no direction;
                    // dx=1, dy=0 gives about 512, and dx=-1, dy=0 gives -512, which the mask turns
                    // into 1536.
                    int dx = actor.x - target.x;
                    int dy = actor.y - target.y;
                    // 325.949 converts radians to 2048 units per full turn
                    if (!(dx == 0 && dy == 0))
                        actor.targetOrientation = 0x7ff & (int) (325.949 * Math.atan2((double) dx, (double) dy));
                }
            }
            if (actor.interactingEntity >= 32768) {
                int index = actor.interactingEntity - 32768;
                // The local player occupies slot 2047
                if (index == PendingQueue.localPlayerIndex) index = 2047;
                Blitter target = ErrorWrapper.players[index];
                if (target != null) {
                    int dx = actor.x - target.x;
                    int dy = actor.y - target.y;
                    if (!(dx == 0 && dy == 0))
                        actor.targetOrientation = 0x7ff & (int) (Math.atan2((double) dx, (double) dy) * 325.949);
                }
            }
            // Values of -50 or higher get only the retargeting above; the facing tile and the turn
            // itself run only for lower values.
            if (i >= -50) return;
            // A facing tile applies only while the actor has no path or still waits on a movement
            // delay; the tile, minus the base subtracted twice as written, is scaled by 64 before
            // it is compared with the position.
            if ((actor.faceX != 0 || actor.faceY != 0) && (actor.pathLength == 0 || actor.movementDelay > 0)) {
                int startX = actor.x;
                int startY = actor.y;
                int dx = startX - (64 * (actor.faceX - LabelSet.baseX - LabelSet.baseX));
                int dy = startY - (64 * (actor.faceY - CacheArchive.releaseCount - CacheArchive.releaseCount));
                if (dx != 0 || dy != 0) actor.targetOrientation = (int) (325.949 * Math.atan2((double) dx, (double) dy)) & 0x7ff;
                // Clearing both makes the facing tile a one-shot request.
                actor.faceX = actor.faceY = 0;
            }
            // Masking gives the clockwise gap in 0..2047, and above 1024 the short way is the
            // other direction, so orientation 100 and target 2000 give delta 1900 and a decrement.
            int delta = actor.targetOrientation - actor.orientation & 0x7ff;
            if (delta == 0) return;
            turn: {
                if (delta > 1024) {
                    actor.orientation -= actor.turnSpeed;
                    // Animation swaps happen only while the actor shows its stand animation, so an
                    // actor already in another animation keeps it while turning.
                    if (actor.standAnimation != actor.movementAnimation) break turn;
                    if (actor.turnAnimation != -1) {
                        actor.movementAnimation = actor.turnAnimation;
                        // With flowFlag false, the decrement path ends here; otherwise control
                        // falls through to the walk animation and on to the increment below.
                        if (!flowFlag) break turn;
                    }
                    actor.movementAnimation = actor.walkAnimation;
                    if (!flowFlag) break turn;
                }
                actor.orientation += actor.turnSpeed;
                if (actor.standAnimation == actor.movementAnimation) {
                    if (actor.idleTurnAnimation != -1) {
                        actor.movementAnimation = actor.idleTurnAnimation;
                        if (flowFlag) actor.movementAnimation = actor.walkAnimation;
                    } else actor.movementAnimation = actor.walkAnimation;
                }
            }
            // Snaps to the target when the gap either way is smaller than one step, e.g. turnSpeed
            // 32 with delta 20 or delta 2030, so the turn never overshoots.
            if (actor.turnSpeed > delta || (2048 - actor.turnSpeed < delta)) actor.orientation = actor.targetOrientation;
            // Keeps orientation in 0..2047 after the add or subtract.
            actor.orientation &= 0x7ff;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.E(" + (actor != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    /**
     * Returns the BodyPart for an id from TextureCache.definitions, decoding it from the config
     * archive on a miss and caching what it built.
     */
    static final BodyPart loadDefinition(int id, boolean flag) {
        try {
            ++fetchCount;
            BodyPart definition = (BodyPart) TextureCache.definitions.get(id, -123);
            if (definition != null) return definition;
            byte[] file = Camera.configArchive.getFileBytes(id, 5, 3);
            definition = new BodyPart();
            // With -109, setGameState stops before storing 118, but it can still close the loading
            // screen and the connection first.
            if (flag) setGameState(118, -109);
            // A missing file still caches an undecoded default, so later calls return it without
            // reading the archive again.
            if (file != null) definition.decode(new PacketBuffer(file), flag);
            TextureCache.definitions.put(id, definition, 304);
            return definition;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.H(" + id + ',' + flag + ')');
        }
    }

    static final void clearHashCache(int dummy) {
        try {
            // Only arguments above 114 clear the cache and count the call.
            if (dummy <= 114) return;
            ++chatCount;
            TextureCache.definitions.clear((byte) -55);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.J(" + dummy + ')');
        }
    }

    static final void resetCaches(boolean flag) {
        try {
            ++actionCount;
            if (flag) updateActorFacing(null, -75);
            // Empties the primary, model, scene and secondary caches, in that order.
            Buffers.primaryCache.clear((byte) 7);
            ModelLoader.modelCache.clear((byte) 117);
            SceneLoader.sceneCache.clear((byte) -80);
            Buffers.secondaryCache.clear((byte) 18);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.I(" + flag + ')');
        }
    }

    static final void resetFrameState(int dummy) {
        try {
            ++resetCount;
            Session.requestCache.clear((byte) 126);
            // Any argument but -31 drops selectText, though selectedText still holds the same
            // object from the static block.
            if (dummy != -31) selectText = null;
            SpriteDrawer.spriteCache.clear((byte) -103);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.F(" + dummy + ')');
        }
    }

    /**
     * Draws an option list titled by the first entry that contains titleMarker; with no such
     * entry, NpcList.drawMenu draws instead.
     */
    static final void drawOptionsMenu(int dummy) {
        boolean flowFlag = client.flowFlag;
        try {
            ++drawCount;
            Text text = null;
            // Arguments below 79 return after counting, which is how initKeyMap's call with -52
            // ends.
            if (dummy < 79) return;
            for (int i = 0; GameConfig.menuOptionCount > i; i++) {
                if (BlockRequester.entries[i].indexOf(FieldsDb.titleMarker, 0) != -1) {
                    // The title runs from the marker to the end of the first matching entry.
                    text = BlockRequester.entries[i].substringFrom(BlockRequester.entries[i].indexOf(FieldsDb.titleMarker, 0), (byte) 110);
                    break;
                }
            }
            if (text == null) NpcList.drawMenu(8580);
            else {
                int left = SceneLoader2.menuX;
                // The box never starts left of 0 and is at most 190 wide; top and height are used
                // as given.
                if (left < 0) left = 0;
                int width = WorldLoader.menuWidth;
                if (width > 190) width = 190;
                int top = PacketBuffer.menuY;
                int height = GameObjectDef.menuHeight;
                int borderColor = 6116423;
                // Fills the frame, blacks out a 16 pixel title bar and outlines the option area,
                // leaving a one pixel border of the frame color.
                Raster.fillRect(left, top, width, height, borderColor);
                Raster.fillRect(left + 1, 1 + top, width - 2, 16, 0);
                Raster.drawRect(left + 1, top + 18, width - 2, height - 19, 0);
                GameWorld.overlay.drawString(text, left + 3, top + 14, borderColor, false);
                int mouseX = StringTable.mouseX;
                int mouseY = ModelLoader.pointerY;
                // Each menu area subtracts its own origin so the mouse is compared in the box's
                // drawing coordinates; other area values leave the mouse unchanged.
                if (ArchiveIndex.menuArea == 0) {
                    mouseX -= 4;
                    mouseY -= 4;
                }
                if (ArchiveIndex.menuArea == 1) {
                    mouseY -= 205;
                    mouseX -= 553;
                }
                if (ArchiveIndex.menuArea == 2) {
                    mouseY -= 357;
                    mouseX -= 17;
                }
                int index = 0;
                // pending makes the loop alternate between the bound check and drawing one row, so
                // with flowFlag false each index is checked before it is drawn.
                boolean pending = !flowFlag;
                while (true) {
                    if (pending) {
                        if (GameConfig.menuOptionCount <= index) break;
                        pending = false;
                    } else {
                        // Entries are drawn bottom-up, 15 pixels apart
                        int rowY = 31 + top + (GameConfig.menuOptionCount - 1 - index) * 15;
                        // With three options, index 0 lands at top+61 and index 2 at top+31, just
                        // under the title bar.
                        int color = 16777215;
                        Text entry = BlockRequester.entries[index];
                        if (entry.endsWith(text, (byte) 34)) {
                            // An entry ending with the title has it cut off, then any trailing
                            // separator, so the title is not repeated on each row.
                            entry = entry.substring(0, 0, entry.length(-19198) - text.length(-19198));
                            if (entry.endsWith(GameWorld.separatorText, (byte) 65)) entry = entry.substring(0, 0, entry.length(-19198) - GameWorld.separatorText.length(-19198));
                        }
                        // A row counts as hovered when the mouse lies strictly inside the box
                        // width and between 13 above and 3 below its baseline, e.g. rowY 100
                        // covers mouse y 88 to 102.
                        if (left < mouseX && left + width > mouseX && rowY - 13 < mouseY && rowY + 3 > mouseY) color = 16776960;
                        GameWorld.overlay.drawString(entry, left + 3, rowY, color, true);
                        ++index;
                        pending = true;
                    }
                }
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.C(" + dummy + ')');
        }
    }

    /**
     * Queues a type 1 action naming the archive, id and source, then resets the terrain renderer
     * timer.
     */
    static final void queueAction(int i, StringTable source, int id, ArchiveTable archive) {
        try {
            ++actionCounter;
            Action action = new Action();
            action.target = archive;
            action.id = id;
            action.source = source;
            action.type = 1;
            // The add holds the queue's own monitor, so it is serialized with any other code
            // locking that queue.
            synchronized (Engine.actionQueue) {
                Engine.actionQueue.add(action, 0);
            }
            int guard = 13 % ((-64 - i) / 0x22);
            TerrainRenderer.resetTimer((byte) 102);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.A(" + i + ',' + (source != null ? "{...}" : "null") + ',' + id + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Moves to the newState. Each check below compares newState with the old state, so the state is stored
     * last. Arguments other than -9411 return before the state is stored.
     */
    static final void setGameState(int newState, int dummy) {
        try {
            ++stateCounter;
            // Asking for the current state does nothing beyond counting the call.
            if (newState == SceneLoader2.loadState) return;
            // Leaving state 0 closes the loading screen.
            if (SceneLoader2.loadState == 0) LoadingScreen.close(-1);
            // Only 20 and 40 zero these login counts and keep the connection; every other new
            // state closes it.
            if (newState == 20 || newState == 40) {
                LoginState.attemptCount = 0;
                GameWorld.stateTimer = 0;
                Minimap.timer = 0;
                // The same three counts under the names the login reads: its step, its retries and its wait.
                GameWorld.loadCounter = Minimap.retries = ObjectDef.ticks = 0;
            }
            if (newState != 20 && newState != 40) if (BaseDefinition.connection != null) BaseDefinition.connection.close(-105);
            if (dummy != -9411) return;
            // Leaving 25 or 40 resets both clip regions, and leaving 25 also resets the mode, tick
            // and counters below.
            if (SceneLoader2.loadState == 25 || SceneLoader2.loadState == 40) {
                CollisionMap.resetClip(-1);
                Raster.resetClip();
            }
            if (SceneLoader2.loadState == 25) {
                ModelList.mode = 1;
                GameSession.tick = 0;
                TerrainRenderer.cycleIndex = 0;
                MixingRandom.spareCounter = 0;
                SpriteDrawer.redrawMode = 1;
            }
            if (newState == 0 || newState == 35) {
                // dummy is -9411 by this point, so this passes 29945, the same value the title
                // branch uses.
                Minimap.release(39356 + dummy);
                CacheArchive.clearBuffers((byte) -70);
                // The screen buffer is created only if absent, so entering these states again
                // reuses it.
                if (client.screenBuffer == null) client.screenBuffer = ProducerFactory.create(Camera.component, (byte) 123, GameShell.HEIGHT, GameShell.WIDTH);
            }
            if (newState == 5 || newState == 10 || newState == 20) {
                // States 5, 10 and 20 drop the screen buffer and load title assets; 25, 30 and 40
                // drop it and load frame sprites instead.
                client.screenBuffer = null;
                Minimap.release(29945);
                FieldsDb.loadTitle(TitleAssets.archive, -93, Camera.component, ArchiveTable.resourceLoader);
            }
            if (newState == 25 || newState == 30 || newState == 40) {
                client.screenBuffer = null;
                CacheArchive.clearBuffers((byte) -70);
                WorldLoader.loadFrameSprites(ArchiveTable.resourceLoader, 33, Camera.component);
            }
            // Both copies of the state change together, and stateChanged marks the switch.
            SceneLoader2.loadState = newState;
            StringTable.loadState = newState;
            SceneLoader2.stateChanged = true;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.D(" + newState + ',' + dummy + ')');
        }
    }

    /**
     * Fills GameState.keyCodes for punctuation keys, choosing a table by VM vendor and, if the
     * vendor doesn't match, by whether modernApi is present.
     */
    static final void initKeyMap(int dummy) {
        boolean flowFlag = client.flowFlag;
        try {
            keys: {
                // Punctuation keys report different codes on Microsoft's VM
                if (SystemInfo.vendor.toLowerCase().indexOf("microsoft") != -1) {
                    GameState.keyCodes[186] = 57;
                    GameState.keyCodes[187] = 27;
                    GameState.keyCodes[188] = 71;
                    GameState.keyCodes[189] = 26;
                    GameState.keyCodes[190] = 72;
                    GameState.keyCodes[191] = 73;
                    GameState.keyCodes[192] = 58;
                    GameState.keyCodes[219] = 42;
                    GameState.keyCodes[220] = 74;
                    GameState.keyCodes[221] = 43;
                    GameState.keyCodes[222] = 59;
                    GameState.keyCodes[223] = 28;
                    // With flowFlag false, the vendor table is final and the generic entries below
                    // are skipped.
                    if (!flowFlag) break keys;
                }
                GameState.keyCodes[44] = 71;
                GameState.keyCodes[45] = 26;
                GameState.keyCodes[46] = 72;
                GameState.keyCodes[47] = 73;
                GameState.keyCodes[59] = 57;
                GameState.keyCodes[61] = 27;
                GameState.keyCodes[91] = 42;
                GameState.keyCodes[92] = 74;
                GameState.keyCodes[93] = 43;
                // Without modernApi, 192 and 222 map to 58 and 59; with it they map to 28 and 58,
                // and 520 takes 59.
                if (SystemInfo.modernApi == null) {
                    GameState.keyCodes[192] = 58;
                    GameState.keyCodes[222] = 59;
                    if (flowFlag) {
                        GameState.keyCodes[192] = 28;
                        GameState.keyCodes[222] = 58;
                        GameState.keyCodes[520] = 59;
                    }
                } else {
                    GameState.keyCodes[192] = 28;
                    GameState.keyCodes[222] = 58;
                    GameState.keyCodes[520] = 59;
                }
            }
            ++keyMapCount;
            // Any argument but 18 also calls drawOptionsMenu with -52, which only counts that
            // call.
            if (dummy == 18) return;
            drawOptionsMenu(-52);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.G(" + dummy + ')');
        }
    }

    /**
     * true nulls only the title text, cached indices, daText and selectText; false nulls every
     * field listed.
     */
    public static void clearStatics(boolean z) {
        try {
            loadingTitleText = null;
            cachedIndices = null;
            daText = null;
            selectText = null;
            if (!z) {
                connectionText = null;
                loadingUiText = null;
                colorTable = null;
                scrollbarText = null;
                timeoutMessage = null;
                toText = null;
                cacheQueue = null;
                selectLabel = null;
                bufferPool = null;
                nullText = null;
                classicText = null;
                selectedText = null;
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "cd.B(" + z + ')');
        }
    }

	static int selectState;

	static int mode;

    /**
     * Forwards both arguments, so setGameState's rules for -9411 apply unchanged.
     */
    static final void setState(int newState, int dummy) {
        setGameState(newState, dummy);
    }
}
