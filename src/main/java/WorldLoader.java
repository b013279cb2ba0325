/*
 * Loads the game frame's sprites and drawing areas, turns typed keys into chat, dialog and friend
 * or ignore packets, paths the local player to a clicked object, reads the region-load packet into
 * map file ids, and fills %1 to %5 placeholders in component text. The methods share no locals.
 * They work through static fields of other classes, such as the text buffers in TextFields, the
 * outgoing buffers and the RegionData arrays. loadFrameSprites is guarded by SceneData.busy and
 * sets it at the end, so it does its work once until that flag is cleared. readRegionPacket ends
 * by handing the header values to RegionBuilder.build.
 */
import java.awt.Component;

/**
 * Static message texts are built once in the static block below and cleared by resetState; the
 * rest are counters and shared arrays used by the static methods.
 */
final class WorldLoader {

    int cursorX;
    int flags;
    int pending;
    int slot;
    Panel panelA;
    static int spare;
    /**
     * Points at the same Text object as reloadWarning after class setup; resetState clears this
     * reference but not reloadWarning unless a full reset is asked for.
     */
    static Text currentWarning;
    /**
     * Holds the same object as removeWarning and removeNotice, so the three stay equal until
     * resetState nulls them.
     */
    static Text defaultWarning;
    Panel panelB;
    int cursorY;
    /**
     * Counts calls to loadFrameSprites, including calls that return early because the sprites are
     * already loaded.
     */
    static int frameCount;
    /**
     * Counts calls to handleTypedKeys, one per call however many keys are drained.
     */
    static int actionCount;
    /**
     * Counts calls to walkToObject that pass the guard value 52, whether or not an object is found
     * at the tile.
     */
    static int clickCount;
    /**
     * Created before the static block runs, because field initializers and the static block run in
     * their written order; currentWarning relies on this.
     */
    private static Text reloadWarning = TextFactory.create(true, "Please reload this page)3");
    static Text logoutNotice;
    /**
     * Survives resetState(false); only a full reset clears it.
     */
    static Text worldFullMessage;
    Panel panelC;
    private static Text loginText = TextFactory.create(true, "Login");
    static Text loginLabel;
    static Text tooManyConnections;
    /**
     * Fixed at 50 entries; resetState sets it to null, so any later read must expect null.
     */
    static int[] counts = new int[50];
    static Node[] entries;
    private static Text removeWarning;
    static Text removeNotice;
    /**
     * Counts calls to readRegionPacket, for both the standard and the constructed region form.
     */
    static int updateCount;
    /**
     * Set to -93 only when readRegionPacket gets a guard value other than -5.
     */
    static int menuWidth;
    static int[] lookup = new int[256];

    static {
        // The aliases below copy references, so this assignment must come before the lines that
        // read removeWarning; reading it earlier would store null.
        removeWarning = TextFactory.create(true, "Please remove ");
        defaultWarning = removeWarning;
        tooManyConnections = TextFactory.create(true, "Zu viele Verbindungen von Ihrer Adresse)3");
        worldFullMessage = TextFactory.create(true, "Diese Welt ist voll)3");
        logoutNotice = TextFactory.create(true, " hat sich ausgeloggt)3");
        removeNotice = removeWarning;
        currentWarning = reloadWarning;
        loginLabel = loginText;
    }

    /**
     * Loads the frame and background sprites from archive, creates an off-screen area for each
     * part of the frame, makes flipped copies of the stone sprites, and measures the transparent
     * spans of the map background. The measured offsets and widths go into CompassData,
     * LayoutData, CacheArchive and Prefixes arrays. variant sizes the compass offset array and
     * feeds one sprite load. Any RuntimeException is rethrown through ErrorWrapper with the
     * arguments summarised.
     */
    static final void loadFrameSprites(CacheArchive archive, int variant, Component component) {
        try {
            frameCount++;
            // Once a load has finished, busy is true and later calls only bump frameCount; an
            // exception part way through leaves busy false, so the next call starts again.
            if (SceneData.busy) {
                return;
            }
            // All sprites come from the same archive index, named by UiAssets.indexName; only the
            // sprite name changes from call to call.
            TextFields.modelCache = Resources.loadIndexedSprite(archive, PacketProcessor.invBackLabel, UiAssets.indexName, (byte) 122);
            Text.chatBackground = Resources.loadIndexedSprite(archive, LayoutData.chatBackgroundName, UiAssets.indexName, (byte) 122);
            UiAssets.mapBackground = Resources.loadIndexedSprite(archive, StringTable.mapbackText, UiAssets.indexName, (byte) 122);
            TextCodec.sideBackground = Resources.loadIndexedSprite(archive, ModelList.backText, UiAssets.indexName, (byte) 122);
            // The settings tab reuses the side background sprite object rather than loading its
            // own copy.
            Engine.settingsBackground = TextCodec.sideBackground;
            WorldState.baseSprite = Resources.loadIndexedSprite(archive, SceneLoader2.backbaseText, UiAssets.indexName, (byte) 122);
            Pathing.lowerBaseSprite = Resources.loadIndexedSprite(archive, TextFields.lowerBaseName, UiAssets.indexName, (byte) 122);
            // ProducerFactory.create takes height before width, as the later calls that pass a
            // sprite's height then width show; this area is 479 wide and 96 high.
            CacheArchive.pending = ProducerFactory.create(component, (byte) 95, 96, 479);
            // Each area is created before the sprite drawn after it, and Raster.clear follows the
            // minimap and game areas; moving these calls would change which sprite follows which
            // area.
            Text.chatBackground.draw(0, 0);
            MinimapView.minimapArea = ProducerFactory.create(component, (byte) -115, 156, 172);
            Raster.clear();
            UiAssets.mapBackground.draw(0, 0);
            Views.primaryView = ProducerFactory.create(component, (byte) -126, 261, 190);
            TextFields.modelCache.draw(0, 0);
            Assets.gameArea = ProducerFactory.create(component, (byte) -21, 334, 512);
            Raster.clear();
            Chatbox.topBarArea = ProducerFactory.create(component, (byte) -1, 50, 496);
            // settingsBuffer and topBarArea are one and the same object, so drawing to one changes
            // the other.
            RenderStats.settingsBuffer = Chatbox.topBarArea;
            Assets.tabTopArea = ProducerFactory.create(component, (byte) -58, 37, 269);
            Interfaces.tabBottomArea = ProducerFactory.create(component, (byte) 118, 45, 249);
            Sprite backLeft = Assets.loadSprite(ActionHandler.backLeftFile, archive, UiAssets.indexName, 123);
            // The area is sized from the loaded sprite, 3 lines each: load, create an area with
            // its height and width, draw at 0, 0. A failed load here throws inside the try and is
            // wrapped.
            Reporter.backLeftArea = ProducerFactory.create(component, (byte) 104, backLeft.height, backLeft.width);
            backLeft.draw(0, 0);
            Sprite backRight = Assets.loadSprite(Borders.backRightName, archive, UiAssets.indexName, 54);
            Keys.backRightArea = ProducerFactory.create(component, (byte) 110, backRight.height, backRight.width);
            backRight.draw(0, 0);
            Sprite backTop = Assets.loadSprite(Assets.backTopName, archive, UiAssets.indexName, -62);
            TopFrame.backTopArea = ProducerFactory.create(component, (byte) -55, backTop.height, backTop.width);
            backTop.draw(0, 0);
            Sprite backLowerLeft = Assets.loadSprite(Prefixes.backLowerLeftName, archive, UiAssets.indexName, 69);
            Panels.backLowerLeftArea = ProducerFactory.create(component, (byte) 105, backLowerLeft.height, backLowerLeft.width);
            backLowerLeft.draw(0, 0);
            Sprite backLowerRight = Assets.loadSprite(ClientState.backLowerRightName, archive, UiAssets.indexName, 94);
            SidePanel.backLowerRightArea = ProducerFactory.create(component, (byte) -94, backLowerRight.height, backLowerRight.width);
            backLowerRight.draw(0, 0);
            // Only this load takes a value derived from variant; the others pass fixed numbers.
            Sprite backBottom = Assets.loadSprite(UiAssets.backBottomName, archive, UiAssets.indexName, variant - 114);
            Friends.backBottomArea = ProducerFactory.create(component, (byte) 109, backBottom.height, backBottom.width);
            backBottom.draw(0, 0);
            Sprite backVmid = Assets.loadSprite(SceneLoader.vmidText, archive, UiAssets.indexName, -76);
            MiddlePanel.vmidArea = ProducerFactory.create(component, (byte) 127, backVmid.height, backVmid.width);
            backVmid.draw(0, 0);
            Sprite backBuffer = Assets.loadSprite(ObjectDefinition.backBuffer, archive, UiAssets.indexName, -80);
            TextFactory.backBufferArea = ProducerFactory.create(component, (byte) -36, backBuffer.height, backBuffer.width);
            backBuffer.draw(0, 0);
            Sprite backMiddle = Assets.loadSprite(TextCodec.backMiddleName, archive, UiAssets.indexName, -83);
            BottomPanel.backMiddleArea = ProducerFactory.create(component, (byte) -92, backMiddle.height, backMiddle.width);
            backMiddle.draw(0, 0);
            Stones.cornerStone = Resources.loadIndexedSprite(archive, Players.cornerStoneName, UiAssets.indexName, (byte) 122);
            SpriteSets.edgeStone = Resources.loadIndexedSprite(archive, Text.edgeStoneName, UiAssets.indexName, (byte) 122);
            Session.middleStone = Resources.loadIndexedSprite(archive, ItemDefinition.redstoneLabel, UiAssets.indexName, (byte) 122);
            // Each variant starts from copy() so that the flips change only the copy and the
            // loaded cornerStone, edgeStone and middleStone keep their orientation.
            SceneData.fileStore = Stones.cornerStone.copy();
            SceneData.fileStore.flipHorizontal();
            RenderState.networkState = SpriteSets.edgeStone.copy();
            RenderState.networkState.flipHorizontal();
            NameTables.nameTable = Stones.cornerStone.copy();
            NameTables.nameTable.flipVertical();
            Views.sharedRegistry = SpriteSets.edgeStone.copy();
            Views.sharedRegistry.flipVertical();
            MapNames.cachedSprite = Session.middleStone.copy();
            MapNames.cachedSprite.flipVertical();
            // Flipping on both axes turns the sprite by half a turn, giving the corner and edge
            // stones for the opposite corner.
            TopFrame.cornerStoneRotated = Stones.cornerStone.copy();
            TopFrame.cornerStoneRotated.flipHorizontal();
            TopFrame.cornerStoneRotated.flipVertical();
            Prefixes.edgeStoneRotated = SpriteSets.edgeStone.copy();
            Prefixes.edgeStoneRotated.flipHorizontal();
            Prefixes.edgeStoneRotated.flipVertical();
            // The three icon sets are loaded by name from the same index as the sprites above.
            UiAssets.sideIcons = SpriteSets.loadSpriteSet(archive, (byte) 104, UiAssets.indexName, Icons.sideIconsName);
            LabelSet.sprites = SpriteSets.loadSpriteSet(archive, (byte) 104, UiAssets.indexName, Icons.hintIconsName);
            ChatResources.modIcons = SpriteSets.loadSpriteSet(archive, (byte) 104, UiAssets.indexName, ChatResources.modIconsName);
            // 33 compass entries match columns 0 to 32 of the first loop, and 151 minimap entries
            // match columns 5 to 155 of the second.
            CompassData.compassLineWidths = new int[33];
            LayoutData.minimapLineWidths = new int[151];
            CacheArchive.scratch2 = new int[151];
            // The loop below writes indexes 0 to 32, so variant must be at least 33; a smaller
            // value throws and the exception is wrapped below.
            Prefixes.compassLineOffsets = new int[variant];
            // Measure the transparent span of each compass line in the map background.
            for (int col = 0; col < 33; col++) {
                // 999 marks that no zero pixel has been seen yet on this line.
                int first = 999;
                int last = 0;
                for (int row = 0; row < 34; row++) {
                    // first ends up as the first zero pixel and
                    // last as the first non-zero pixel after it. Zeros from row 10 to 23 give
                    // offset 10 and width 14. With no zero pixel, first stays 999 and the width is
                    // -999. A run that reaches row 33 leaves last at 0 and the width at -first.
                    if (UiAssets.mapBackground.pixels[col * UiAssets.mapBackground.width + row] != 0) {
                        if (first != 999) {
                            last = row;
                            break;
                        }
                    } else if (first == 999) {
                        first = row;
                    }
                }
                Prefixes.compassLineOffsets[col] = first;
                CompassData.compassLineWidths[col] = last - first;
            }
            // Same for the minimap lines.
            for (int col = 5; col < 156; col++) {
                // The roles of first and last are swapped here: last takes the first zero pixel
                // and first the first non-zero pixel after it, starting at row 25.
                int first = 0;
                int last = 999;
                for (int row = 25; row < 172; row++) {
                    // Pixels whose row and col are both 34 or less count as non-zero even when
                    // they are 0. With zeros from 40 to 150 on col 60, last is 40, first is 151,
                    // the offset is 15 and the width 111.
                    if (UiAssets.mapBackground.pixels[col * UiAssets.mapBackground.width + row] == 0 && (row > 34 || col > 34)) {
                        if (last == 999) {
                            last = row;
                        }
                    } else if (last != 999) {
                        first = row;
                        break;
                    }
                }
                // Offsets are stored relative to row 25 at index col - 5. With no zero pixel last
                // stays 999, giving offset 974 and width -999; a run reaching row 171 leaves first
                // at 0 and the width at -last.
                CacheArchive.scratch2[col - 5] = last - 25;
                LayoutData.minimapLineWidths[col - 5] = first - last;
            }
            // Set only after every load and measurement has succeeded.
            SceneData.busy = true;
        } catch (RuntimeException e) {
            // The tag plus a summary of the arguments identifies the failing call; object
            // arguments show only as "{...}" or "null".
            throw ErrorWrapper.wrap(e, "qb.C(" + (archive != null ? "{...}" : "null") + ',' + variant + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Drops this class's static texts and arrays. full also clears worldFullMessage and
     * reloadWarning, which a partial reset keeps. Later readers of any cleared field get null.
     * handleTypedKeys calls this with true when its guard value is not 20.
     */
    public static void resetState(boolean full) {
        try {
            defaultWarning = null;
            logoutNotice = null;
            currentWarning = null;
            removeNotice = null;
            lookup = null;
            entries = null;
            loginText = null;
            removeWarning = null;
            counts = null;
            tooManyConnections = null;
            loginLabel = null;
            if (!full) {
                return;
            }
            worldFullMessage = null;
            reloadWarning = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qb.D(" + full + ')');
        }
    }

    /**
     * Drains typed keys, each pass taking Keys.pendingCount and Assets.typedChar. A pass goes to
     * the first open target in this order: text entry (friends, ignores, private message), input
     * dialog states 1 to 3, the chat line when no interface is open, and otherwise the name field.
     * Key 85 deletes and 84 submits; submitted text is sent to the server. The method returns when
     * TerrainRenderer.advanceRing reports no further key.
     */
    static final void handleTypedKeys(byte check) {
        // Read once for the whole call; when it is set, passes start without polling and several
        // submit branches fall through into later handlers instead of ending the pass.
        boolean flowFlag = client.flowFlag;
        try {
            actionCount++;
            int pollKey;
            if (flowFlag) {
                pollKey = 0;
            } else {
                pollKey = 1;
            }
            while (true) {
                if (pollKey != 0) {
                    // advanceRing returning false ends the call. A guard value other than 20 also
                    // clears this class's texts through resetState(true) before returning.
                    if (!TerrainRenderer.advanceRing((byte) -67)) {
                        if (check != 20) {
                            resetState(true);
                            return;
                        }
                        return;
                    }
                    pollKey = 0;
                } else {
                    // When a modal is open and equals the open dialog id, all text handlers are
                    // skipped and the key goes to the name field at the end of the loop.
                    if (WindowPainter.modalId == -1 || WindowPainter.modalId != client.openDialogId) {
                        if (WorldState.textEntryOpen) {
                            // Key code 85 deletes the last character, 84 submits.
                            if (Keys.pendingCount == 85 && TextFields.defaultTextAlias.length(-19198) > 0) {
                                // Key 85 drops the last character only when there is one, so an
                                // empty buffer is left as it is.
                                TextFields.defaultTextAlias = TextFields.defaultTextAlias.substring(0, 0, TextFields.defaultTextAlias.length(-19198) - 1);
                                Chatbox.redrawNeeded = true;
                            }
                            // Text entry keeps at most 80 characters.
                            if (CharChecks.isTypeable(Assets.typedChar, -160) && TextFields.defaultTextAlias.length(-19198) < 80) {
                                TextFields.defaultTextAlias = TextFields.defaultTextAlias.append((byte) -41, Assets.typedChar);
                                Chatbox.redrawNeeded = true;
                            }
                            // Any key other than submit ends the pass here, after the edit and
                            // append above.
                            if (Keys.pendingCount != 84) {
                                pollKey = 1;
                                continue;
                            }
                            WorldState.textEntryOpen = false;
                            Chatbox.redrawNeeded = true;
                            // menuState 1 adds a friend and 2 removes one. 3 sends a private
                            // message, 4 adds an ignore (only below 100 entries) and 5 removes
                            // one.
                            if (Friends.menuState == 1) {
                                // Names go out as the long produced by encodeName, not as text.
                                GameWorld.addFriend(TextFields.defaultTextAlias.encodeName(true), 0);
                            }
                            // A removal is asked for only while the friend list has entries.
                            if (Friends.menuState == 2 && FriendList.count > 0) {
                                FriendList.removeFriend(check ^ 0xffffdbec, TextFields.defaultTextAlias.encodeName(true));
                            }
                            if (Friends.menuState == 3 && TextFields.defaultTextAlias.length(check - 19218) > 0) {
                                RenderState.lastRenderTick++;
                                // The private message packet writes opcode 29 and a 0 size byte,
                                // marks the offset, then writes the recipient long and the packed
                                // text. writeByteAt gets the bytes written since the mark: 8 for
                                // the long plus 5 packed bytes gives 13.
                                Outgoing.outBuffer.writeOpcode(29, 251);
                                Outgoing.outBuffer.writeByte((byte) 88, 0);
                                int start = Utils.outStream.offset;
                                Outgoing.outBuffer.writeLong((byte) 27, Messages.recipient);
                                TextCodec.pack(TextFields.defaultTextAlias, 0, Utils.outStream);
                                Utils.outStream.writeByteAt(4, Utils.outStream.offset - start);
                                // When privateChatMode is 2 it becomes 1 after a private message, and
                                // the three settings are resent.
                                if (SceneRenderer.privateChatMode == 2) {
                                    Counters.privacyUpdates++;
                                    CacheArchive.ready = true;
                                    SceneRenderer.privateChatMode = 1;
                                    Outgoing.outBuffer.writeOpcode(17, 4);
                                    Outgoing.outBuffer.writeByte((byte) 88, ChatModes.publicMode);
                                    Utils.outStream.writeByte((byte) 88, SceneRenderer.privateChatMode);
                                    Outgoing.outBuffer.writeByte((byte) 88, TradeSettings.tradeMode);
                                }
                            }
                            if (Friends.menuState == 4 && IgnoreList.count < 100) {
                                Session.addIgnore(TextFields.defaultTextAlias.encodeName(true), -10530);
                            }
                            // Removing an ignore needs a non-empty ignore list; any other menu
                            // state ends the pass here.
                            if (Friends.menuState != 5 || IgnoreList.count <= 0) {
                                pollKey = 1;
                                continue;
                            }
                            GameObjectDef.removeIgnore(TextFields.defaultTextAlias.encodeName(true), (byte) 103);
                            // Without flowFlag a finished text entry ends the pass, so the dialog
                            // and chat handlers below don't see the same submit key.
                            if (!flowFlag) {
                                pollKey = 1;
                                continue;
                            }
                        }
                        // State 1 takes digits only, at most 10 of them.
                        if (Dialogs.inputDialogState == 1) {
                            if (Keys.pendingCount == 85 && TextFields.dialogInput.length(check - 19218) > 0) {
                                TextFields.dialogInput = TextFields.dialogInput.substring(0, 0, TextFields.dialogInput.length(check ^ 0xffffb516) - 1);
                                Chatbox.redrawNeeded = true;
                            }
                            if (Game.isDigit(Assets.typedChar, -1) && TextFields.dialogInput.length(-19198) < 10) {
                                TextFields.dialogInput = TextFields.dialogInput.append((byte) -50, Assets.typedChar);
                                Chatbox.redrawNeeded = true;
                            }
                            if (Keys.pendingCount != 84) {
                                pollKey = 1;
                                continue;
                            }
                            // An empty submit closes the dialog without sending anything.
                            if (TextFields.dialogInput.length(-19198) > 0) {
                                AmountDialog.submitCount++;
                                int amount = 0;
                                // If isNumber rejects the text, amount stays 0 and 0 is sent.
                                if (TextFields.dialogInput.isNumber(10)) {
                                    amount = TextFields.dialogInput.parseInt(-105);
                                }
                                // Opcode 84 followed by the amount as a 4-byte int.
                                Outgoing.outBuffer.writeOpcode(84, 37);
                                Outgoing.outBuffer.writeInt(amount, (byte) 7);
                            }
                            Chatbox.redrawNeeded = true;
                            Dialogs.inputDialogState = 0;
                            if (!flowFlag) {
                                pollKey = 1;
                                continue;
                            }
                        }
                        // Stage 2 accepts letters, digits or space (code 32), up
                        // to 12. On submit the name is sent as the long from encodeName.
                        if (Dialogs.inputDialogState == 2) {
                            if (Keys.pendingCount == 85 && TextFields.dialogInput.length(check ^ 0xffffb516) > 0) {
                                TextFields.dialogInput = TextFields.dialogInput.substring(0, 0, TextFields.dialogInput.length(-19198) - 1);
                                Chatbox.redrawNeeded = true;
                            }
                            if ((TerrainRenderer.isAlphanumeric(124, Assets.typedChar) || Assets.typedChar == 32) && TextFields.dialogInput.length(-19198) < 12) {
                                TextFields.dialogInput = TextFields.dialogInput.append((byte) -38, Assets.typedChar);
                                Chatbox.redrawNeeded = true;
                            }
                            if (Keys.pendingCount != 84) {
                                pollKey = 1;
                                continue;
                            }
                            // The name goes out as one long from encodeName after opcode -23; an
                            // empty name closes the dialog without a packet.
                            if (TextFields.dialogInput.length(check - 19218) > 0) {
                                NameDialog.submitCount++;
                                Outgoing.outBuffer.writeOpcode(-23, 119);
                                Utils.outStream.writeLong((byte) 7, TextFields.dialogInput.encodeName(true));
                            }
                            Dialogs.inputDialogState = 0;
                            Chatbox.redrawNeeded = true;
                            if (!flowFlag) {
                                pollKey = 1;
                                continue;
                            }
                        }
                        // State 3 has no submit branch here: it only edits dialogInput, keeping at
                        // most 40 typeable characters, and the state is not reset.
                        if (Dialogs.inputDialogState == 3) {
                            if (Keys.pendingCount == 85 && TextFields.dialogInput.length(check ^ 0xffffb516) > 0) {
                                TextFields.dialogInput = TextFields.dialogInput.substring(check ^ 0x14, 0, TextFields.dialogInput.length(-19198) - 1);
                                Chatbox.redrawNeeded = true;
                            }
                            if (!CharChecks.isTypeable(Assets.typedChar, check - 180) || TextFields.dialogInput.length(check ^ 0xffffb516) >= 40) {
                                pollKey = 1;
                                continue;
                            }
                            TextFields.dialogInput = TextFields.dialogInput.append((byte) -115, Assets.typedChar);
                            Chatbox.redrawNeeded = true;
                            if (!flowFlag) {
                                pollKey = 1;
                                continue;
                            }
                        }
                        // The chat line takes keys only while no interface is open and cachedIndex
                        // is -1; otherwise the pass ends.
                        if (WindowPainter.openId != -1 || CacheArchive.cachedIndex != -1) {
                            pollKey = 1;
                            continue;
                        }
                        if (Keys.pendingCount == 85 && TextFields.chatInput.length(-19198) > 0) {
                            TextFields.chatInput = TextFields.chatInput.substring(0, 0, TextFields.chatInput.length(check - 19218) - 1);
                            Chatbox.redrawNeeded = true;
                        }
                        if (CharChecks.isTypeable(Assets.typedChar, -160) && TextFields.chatInput.length(check ^ 0xffffb516) < 80) {
                            TextFields.chatInput = TextFields.chatInput.append((byte) -114, Assets.typedChar);
                            Chatbox.redrawNeeded = true;
                        }
                        // Submitting an empty chat line does nothing and leaves the line as it is.
                        if (Keys.pendingCount != 84 || TextFields.chatInput.length(-19198) <= 0) {
                            pollKey = 1;
                            continue;
                        }
                        // Rights level 2 turns on the debug commands. Matching one doesn't stop
                        // the text from being sent as chat or as a command below.
                        if (ClientSettings.rights == 2) {
                            if (TextFields.chatInput.equalsText(Commands.debugCommand, check + 18553)) {
                                Game.handleDebugCommand((byte) -125);
                            }
                            if (TextFields.chatInput.equalsText(Panels.showFpsCommand, 18573)) {
                                DebugFlags.showFps = true;
                            }
                            if (TextFields.chatInput.equalsText(DebugCommands.hideFpsCommand, 18573)) {
                                DebugFlags.showFps = false;
                            }
                            if (TextFields.chatInput.equalsText(ModelList.noclipText, 18573)) {
                                // Clear the collision flags of every plane.
                                int plane = 0;
                                int checkPlane;
                                if (flowFlag) {
                                    checkPlane = 0;
                                } else {
                                    checkPlane = 1;
                                }
                                planes : while (true) {
                                    if (checkPlane == 0) {
                                        int x = 1;
                                        int checkX;
                                        if (flowFlag) {
                                            checkX = 0;
                                        } else {
                                            checkX = 1;
                                        }
                                        while (true) {
                                            if (checkX != 0) {
                                                if (x >= 103) {
                                                    plane++;
                                                    checkPlane = 1;
                                                    continue planes;
                                                }
                                                checkX = 0;
                                                continue;
                                            }
                                            int y = 1;
                                            int checkY;
                                            if (flowFlag) {
                                                checkY = 0;
                                            } else {
                                                checkY = 1;
                                            }
                                            while (true) {
                                                if (checkY != 0) {
                                                    if (y >= 103) {
                                                        x++;
                                                        checkX = 1;
                                                        break;
                                                    }
                                                    checkY = 0;
                                                    continue;
                                                }
                                                SceneLoader2.collisionMaps[plane].flags[x][y] = 0;
                                                y++;
                                                checkY = 1;
                                            }
                                        }
                                    }
                                    if (plane >= 4) {
                                        break;
                                    }
                                    checkPlane = 0;
                                }
                            }
                            // The crash command throws only when Environment.mode is 2; the throw
                            // is wrapped like any other failure.
                            if (TextFields.chatInput.equalsText(Diagnostics.crashCommand, check ^ 0x4899) && Environment.mode == 2) {
                                throw new RuntimeException();
                            }
                            if (TextFields.chatInput.equalsText(NetCommands.lagCommand, 18573)) {
                                GameObjectDef.disconnectRequested = true;
                            }
                        }
                        chatSend : {
                            // Text starting with commandPrefix skips the colour and effect parsing
                            // and goes to the command packet after this block.
                            if (!TextFields.chatInput.startsWith(TextFactory.commandPrefix, -112)) {
                                // Prefix checks run on the normalized copy, while the cut is made
                                // on chatInput itself by the matched prefix's length.
                                Text lowered = TextFields.chatInput.normalize((byte) -22);
                                Session.chatSendCount++;
                                int colorCode = 0;
                                int effectCode = 0;
                                // Colour prefixes are tried in order 0 to 11, and the first match
                                // sets colorCode to its number and strips that prefix. Text
                                // starting with colorPrefix4, for example, gets colorCode 4 and
                                // loses colorPrefix4.length() characters. With no match colorCode
                                // stays 0 and nothing is cut.
                                colors : {
                                    if (!lowered.startsWith(Prefixes.colorPrefix0, -124)) {
                                        if (lowered.startsWith(Prefixes.colorPrefix1, check ^ 0xffffff94)) {
                                            TextFields.chatInput = TextFields.chatInput.substringFrom(Prefixes.colorPrefix1.length(-19198), (byte) 110);
                                            colorCode = 1;
                                            if (!flowFlag) {
                                                break colors;
                                            }
                                        }
                                        if (lowered.startsWith(Game.colorPrefix2, -125)) {
                                            colorCode = 2;
                                            TextFields.chatInput = TextFields.chatInput.substringFrom(Game.colorPrefix2.length(-19198), (byte) 110);
                                            if (!flowFlag) {
                                                break colors;
                                            }
                                        }
                                        if (!lowered.startsWith(TextCodec.colorPrefix3, check ^ 0xffffff95)) {
                                            if (lowered.startsWith(Account.colorPrefix4, -122)) {
                                                colorCode = 4;
                                                TextFields.chatInput = TextFields.chatInput.substringFrom(Account.colorPrefix4.length(-19198), (byte) 110);
                                                if (!flowFlag) {
                                                    break colors;
                                                }
                                            }
                                            if (lowered.startsWith(ClientState.colorPrefix5, -124)) {
                                                TextFields.chatInput = TextFields.chatInput.substringFrom(ClientState.colorPrefix5.length(-19198), (byte) 110);
                                                colorCode = 5;
                                                if (!flowFlag) {
                                                    break colors;
                                                }
                                            }
                                            if (!lowered.startsWith(FlashColors.colorPrefix6, check - 132)) {
                                                if (!lowered.startsWith(Messages.colorPrefix7, -113)) {
                                                    if (!lowered.startsWith(FrameNames.colorPrefix8, check - 141)) {
                                                        if (lowered.startsWith(Dialogs.colorPrefix9, -115)) {
                                                            TextFields.chatInput = TextFields.chatInput.substringFrom(Dialogs.colorPrefix9.length(-19198), (byte) 110);
                                                            colorCode = 9;
                                                            if (!flowFlag) {
                                                                break colors;
                                                            }
                                                        }
                                                        if (lowered.startsWith(TextCodec.colorPrefix10, -117)) {
                                                            colorCode = 10;
                                                            TextFields.chatInput = TextFields.chatInput.substringFrom(TextCodec.colorPrefix10.length(-19198), (byte) 110);
                                                            if (!flowFlag) {
                                                                break colors;
                                                            }
                                                        }
                                                        if (!lowered.startsWith(Players.colorPrefix11, check ^ 0xffffff96)) {
                                                            // No colour prefix matched, so the text is left
                                                            // whole.
                                                            break colors;
                                                        }
                                                        TextFields.chatInput = TextFields.chatInput.substringFrom(Players.colorPrefix11.length(check - 19218), (byte) 110);
                                                        colorCode = 11;
                                                        if (!flowFlag) {
                                                            break colors;
                                                        }
                                                    }
                                                    // Reached only when the text starts with
                                                    // colorPrefix8, since the block above is entered
                                                    // only when it does not.
                                                    colorCode = 8;
                                                    TextFields.chatInput = TextFields.chatInput.substringFrom(FrameNames.colorPrefix8.length(-19198), (byte) 110);
                                                    if (!flowFlag) {
                                                        break colors;
                                                    }
                                                }
                                                TextFields.chatInput = TextFields.chatInput.substringFrom(Messages.colorPrefix7.length(-19198), (byte) 110);
                                                colorCode = 7;
                                                if (!flowFlag) {
                                                    break colors;
                                                }
                                            }
                                            TextFields.chatInput = TextFields.chatInput.substringFrom(FlashColors.colorPrefix6.length(-19198), (byte) 110);
                                            colorCode = 6;
                                            if (!flowFlag) {
                                                break colors;
                                            }
                                        }
                                        TextFields.chatInput = TextFields.chatInput.substringFrom(TextCodec.colorPrefix3.length(check - 19218), (byte) 110);
                                        colorCode = 3;
                                        if (flowFlag) {
                                            colorCode = 0;
                                            TextFields.chatInput = TextFields.chatInput.substringFrom(Prefixes.colorPrefix0.length(-19198), (byte) 110);
                                        }
                                    } else {
                                        colorCode = 0;
                                        TextFields.chatInput = TextFields.chatInput.substringFrom(Prefixes.colorPrefix0.length(-19198), (byte) 110);
                                    }
                                }
                                // Normalized again because the colour prefix may have been cut, so
                                // effect prefixes are matched on what follows it.
                                Text loweredRest = TextFields.chatInput.normalize((byte) -22);
                                // Effect prefixes 1 to 5 are tried in order; the first match sets
                                // effectCode and strips that prefix, and no match leaves
                                // effectCode 0.
                                effects : {
                                    if (!loweredRest.startsWith(Session.effectPrefix1, -125)) {
                                        if (!loweredRest.startsWith(Reporter.effectPrefix2, check ^ 0xffffff9e)) {
                                            if (!loweredRest.startsWith(TextFactory.effectPrefix3, -111)) {
                                                if (!loweredRest.startsWith(Effects.effectPrefix4, -120)) {
                                                    if (!loweredRest.startsWith(Prefixes.effectPrefix5, -125)) {
                                                        break effects;
                                                    }
                                                    TextFields.chatInput = TextFields.chatInput.substringFrom(Prefixes.effectPrefix5.length(check - 19218), (byte) 110);
                                                    effectCode = 5;
                                                    if (!flowFlag) {
                                                        break effects;
                                                    }
                                                }
                                                effectCode = 4;
                                                TextFields.chatInput = TextFields.chatInput.substringFrom(Effects.effectPrefix4.length(check - 19218), (byte) 110);
                                                if (!flowFlag) {
                                                    break effects;
                                                }
                                            }
                                            TextFields.chatInput = TextFields.chatInput.substringFrom(TextFactory.effectPrefix3.length(-19198), (byte) 110);
                                            effectCode = 3;
                                            if (!flowFlag) {
                                                break effects;
                                            }
                                        }
                                        effectCode = 2;
                                        TextFields.chatInput = TextFields.chatInput.substringFrom(Reporter.effectPrefix2.length(check ^ 0xffffb516), (byte) 110);
                                        if (flowFlag) {
                                            effectCode = 1;
                                            TextFields.chatInput = TextFields.chatInput.substringFrom(Session.effectPrefix1.length(check - 19218), (byte) 110);
                                        }
                                    } else {
                                        effectCode = 1;
                                        TextFields.chatInput = TextFields.chatInput.substringFrom(Session.effectPrefix1.length(check - 19218), (byte) 110);
                                    }
                                }
                                // The public chat packet writes opcode 57 and a 0 size byte, marks
                                // the offset, then writes colour, effect and the packed text.
                                // writeByteAt gets the byte count since the mark: 1 + 1 + 6 packed
                                // bytes gives 8.
                                Outgoing.outBuffer.writeOpcode(57, 129);
                                Outgoing.outBuffer.writeByte((byte) 88, 0);
                                int start = Utils.outStream.offset;
                                Outgoing.outBuffer.writeByte((byte) 88, colorCode);
                                Outgoing.outBuffer.writeByte((byte) 88, effectCode);
                                TextCodec.pack(TextFields.chatInput, 0, Utils.outStream);
                                Utils.outStream.writeByteAt(4, Utils.outStream.offset - start);
                                // Public mode 2 becomes 3 after a message is sent, and the public,
                                // private and trade modes are then sent again together.
                                if (ChatModes.publicMode != 2) {
                                    break chatSend;
                                }
                                ChatModes.publicMode = 3;
                                CacheArchive.ready = true;
                                Counters.privacyUpdates++;
                                Outgoing.outBuffer.writeOpcode(-114, 4);
                                Outgoing.outBuffer.writeByte((byte) 88, ChatModes.publicMode);
                                Utils.outStream.writeByte((byte) 88, SceneRenderer.privateChatMode);
                                Outgoing.outBuffer.writeByte((byte) 88, TradeSettings.tradeMode);
                                if (!flowFlag) {
                                    break chatSend;
                                }
                            }
                            // Commands send a byte of the full length minus 1 and then the text
                            // from index 2 on. For an 8-character input the byte is 7 and the
                            // string sent has 6 characters.
                            Outgoing.outBuffer.writeOpcode(97, 87);
                            Utils.outStream.writeByte((byte) 88, TextFields.chatInput.length(-19198) - 1);
                            Utils.outStream.writeJagString(255, TextFields.chatInput.substringFrom(2, (byte) 110));
                            CommandStats.count++;
                        }
                        // Sent chat or commands both clear the line, so the next pass starts from
                        // emptyText.
                        Chatbox.redrawNeeded = true;
                        TextFields.chatInput = ModelList.emptyText;
                        if (!flowFlag) {
                            pollKey = 1;
                            continue;
                        }
                    }
                    // titlePrefix, pendingText and nameInput are assigned the same new Text each
                    // time, so the three always match after an edit here.
                    if (Keys.pendingCount == 85 && TextFields.nameInput.length(-19198) > 0) {
                        Messages.titlePrefix = Prompt.pendingText = TextFields.nameInput = TextFields.nameInput.substring(0, 0, TextFields.nameInput.length(-19198) - 1);
                    }
                    // The name field takes letters, digits and space, up to 12 characters;
                    // anything else ends the pass.
                    if (!TerrainRenderer.isAlphanumeric(94, Assets.typedChar) && Assets.typedChar != 32 || TextFields.nameInput.length(-19198) >= 12) {
                        pollKey = 1;
                        continue;
                    }
                    Messages.titlePrefix = Prompt.pendingText = TextFields.nameInput = TextFields.nameInput.append((byte) -126, Assets.typedChar);
                    pollKey = 1;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qb.E(" + check + ')');
        }
    }

    /**
     * Sends the local player toward the object with id uid at tile x, y on the current plane and
     * marks the click with a crosshair. It returns true when a path was asked for, and false when
     * the guard value is not 52 or the tile holds no such object. Types 10, 11 and 22 take the
     * sized path; other types walk by rotation and type.
     */
    static final boolean walkToObject(int y, int x, byte check, int uid) {
        boolean flowFlag = client.flowFlag;
        try {
            // The mask and the shift by 14 keep bits 14 to 28 of uid as a 15-bit id. For example, uid
            // 0x1C005 gives 7.
            int objectId = (0x1fffe956 & uid) >> 14;
            // The guard is checked before clickCount moves, so a wrong value leaves no trace.
            if (check != 52) {
                return false;
            }
            clickCount++;
            // -1 means the scene has no object with this uid at the tile, and nothing is walked or
            // marked.
            int config = SceneLoader.scene.getConfig(UiConfig.currentPlane, x, y, uid);
            if (config == -1) {
                return false;
            }
            // rotation is bits 6 and 7 of config (0 to 3) and type is bits 0 to 4 (0 to 31).
            int rotation = config >> 6 & 3;
            int type = config & 0x1f;
            walk : {
                // Types 10, 11 and 22 take the sized path below,
                // and every other type walks using rotation and type + 1.
                if (type != 10 && type != 11 && type != 22) {
                    // Starts at the player's first path point and targets the tile with a size of
                    // 0 by 0.
                    PathFinder.findPath((byte) 14, rotation, type + 1, x, 0, 0, true, 2, GameState.localPlayer.pathY[0], 0, GameState.localPlayer.pathX[0], y);
                    if (!flowFlag) {
                        break walk;
                    }
                }
                ObjectDef definition = ObjectDefLoader.forId(-26274, objectId);
                int flags = definition.accessFlags;
                int sizeX;
                int sizeY;
                // Rotations 1 and 3 turn the object a quarter, so its sizes swap: a 2 by 3 object
                // at rotation 1 becomes 3 by 2.
                if (rotation != 0 && rotation != 2) {
                    sizeX = definition.sizeY;
                    sizeY = definition.sizeX;
                    if (flowFlag) {
                        sizeX = definition.sizeX;
                        sizeY = definition.sizeY;
                    }
                } else {
                    sizeX = definition.sizeX;
                    sizeY = definition.sizeY;
                }
                if (rotation != 0) {
                    // Rotate the four-bit blocking mask by the object's rotation.
                    flags = (0xf & flags << rotation) + (flags >> 4 - rotation);
                }
                // Uses the swapped sizes and rotated flags, with rotation and type passed as 0.
                PathFinder.findPath((byte) 54, 0, 0, x, sizeX, flags, true, 2, GameState.localPlayer.pathY[0], sizeY, GameState.localPlayer.pathX[0], y);
            }
            // Stores the click position for crosshair type 2 and restarts the crosshair cycle at
            // 0.
            Scenes.lastTarget = ArchiveTable.clickX;
            Crosshair.type = 2;
            CrosshairPosition.y = LocaleText.clickY;
            Cycles.crosshairCycle = 0;
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qb.B(" + y + ',' + x + ',' + check + ',' + uid + ')');
        }
    }

    /**
     * Reads the region-load packet. A standard packet holds one key set per region, then a header
     * whose chunk position picks the nearby regions. A constructed packet holds a 4 by 13 by 13
     * grid of bit-packed chunk values, then the key sets; its regions are those named by the
     * chunks. Both forms fill RegionIds.coords and the terrain and landscape file ids, then call
     * RegionBuilder.build with the header.
     */
    static final void readRegionPacket(byte check, boolean constructed) {
        boolean flowFlag = client.flowFlag;
        try {
            updateCount++;
            PlayerAppearance.dynamicRegion = constructed;
            // Any value other than -5 changes menuWidth, but reading still goes ahead.
            if (check != -5) {
                menuWidth = -93;
            }
            if (!PlayerAppearance.dynamicRegion) {
                // Each key set is four 4-byte ints, so the sets fill the rest of the packet in
                // steps of 16: 80 bytes left give 5 sets.
                int regionCount = (PacketState.packetSize - TerrainRenderer.inStream.offset) / 16;
                RegionData.keys = new int[regionCount][4];
                int region = 0;
                int checkRegion;
                if (flowFlag) {
                    checkRegion = 0;
                } else {
                    checkRegion = 1;
                }
                while (true) {
                    if (checkRegion != 0) {
                        // Only after all key sets are read does the header get read.
                        if (region >= regionCount) {
                            // The header fields come in a fixed order with mixed byte orders, so
                            // this read order must match the packet.
                            int localX = TerrainRenderer.inStream.readUByte(20471);
                            int localY = TerrainRenderer.inStream.readUShortLE(false);
                            int chunkY = TerrainRenderer.inStream.readUShortLE(false);
                            int plane = TerrainRenderer.inStream.readUShortSwapped(255);
                            int skipSpecial = 0;
                            int chunkX = TerrainRenderer.inStream.readUShortSwapped(255);
                            RegionIds.coords = new int[regionCount];
                            LandscapeFiles.fileIds = new int[regionCount];
                            // skipSpecial is set when chunkX / 8 is 48 or 49 with chunkY / 8 at
                            // 48, or chunkX / 8 is 48 with chunkY / 8 at 148.
                            if ((chunkX / 8 == 48 || chunkX / 8 == 49) && chunkY / 8 == 48) {
                                skipSpecial = 1;
                            }
                            SceneLoader2.regionData = new byte[regionCount][];
                            if (chunkX / 8 == 48 && chunkY / 8 == 148) {
                                skipSpecial = 1;
                            }
                            TerrainFiles.fileIds = new int[regionCount];
                            ArchiveTable.objectData = new byte[regionCount][];
                            int index = 0;
                            // Regions run from (chunkX - 6) / 8 to (chunkX + 6) / 8 inclusive.
                            // chunkX 400 gives 49 to 50; chunkX 3 gives 0 to 1, since Java
                            // division truncates -3 / 8 to 0.
                            int regionX = (chunkX - 6) / 8;
                            int checkX;
                            if (flowFlag) {
                                checkX = 0;
                            } else {
                                checkX = 1;
                            }
                            while (true) {
                                if (checkX != 0) {
                                    if (regionX > (chunkX + 6) / 8) {
                                        RegionBuilder.build(chunkX, localX, -8628, plane, localY, chunkY);
                                        return;
                                    }
                                    checkX = 0;
                                    continue;
                                }
                                int regionY = (chunkY - 6) / 8;
                                int checkY;
                                if (flowFlag) {
                                    checkY = 0;
                                } else {
                                    checkY = 1;
                                }
                                while (true) {
                                    if (checkY != 0) {
                                        if (regionY > (chunkY + 6) / 8) {
                                            regionX++;
                                            checkX = 1;
                                            break;
                                        }
                                        checkY = 0;
                                        continue;
                                    }
                                    // regionId is regionX * 256 + regionY. Region 50, 49 gives 12849.
                                    int regionId = regionY + (regionX << 8);
                                    // With skipSpecial set, some regions are left out. index
                                    // counts only those kept, so their number must not pass
                                    // regionCount, which came from the key sets.
                                    if (skipSpecial == 0 || regionY != 49 && regionY != 149 && regionY != 147 && regionX != 50 && (regionX != 49 || regionY != 47 || flowFlag)) {
                                        RegionIds.coords[index] = regionId;
                                        // Each id is found by a name built from a prefix, regionX,
                                        // a separator and regionY; terrain and landscape use
                                        // different prefixes.
                                        TerrainFiles.fileIds[index] = Reporter.mapIndex.indexOfName(ModelCombiner.concat(new Text[] {
                                                MapNames.mapPrefix, ModelLoader.toText(22978, regionX), Account.separator,
                                                ModelLoader.toText(22978, regionY)
                                        }, (byte) 27), (byte) -79);
                                        // With the expected guard -5, check + 22983 is 22978, the
                                        // value the other toText calls pass.
                                        LandscapeFiles.fileIds[index] = Reporter.mapIndex.indexOfName(ModelCombiner.concat(new Text[] {
                                                LandscapeFiles.prefix, ModelLoader.toText(Utils.xor((int) check, -22983), regionX), Account.separator,
                                                ModelLoader.toText(check + 22983, regionY)
                                        }, (byte) 25), (byte) 110);
                                        index++;
                                    }
                                    regionY++;
                                    checkY = 1;
                                }
                            }
                        }
                        checkRegion = 0;
                        continue;
                    }
                    // Each region carries four key words.
                    int key = 0;
                    int checkKey;
                    if (flowFlag) {
                        checkKey = 0;
                    } else {
                        checkKey = 1;
                    }
                    while (true) {
                        if (checkKey != 0) {
                            if (key >= 4) {
                                region++;
                                checkRegion = 1;
                                break;
                            }
                            checkKey = 0;
                            continue;
                        }
                        // Reads the four key words of the current region in order.
                        RegionData.keys[region][key] = TerrainRenderer.inStream.readInt((byte) 122);
                        key++;
                        checkKey = 1;
                    }
                }
            }
            // The constructed header is read before the bit-packed chunk grid, in this order.
            int chunkX = TerrainRenderer.inStream.readUShortSwapped(check ^ 0xffffff04);
            int localX = TerrainRenderer.inStream.readUShort((byte) -112);
            int chunkY = TerrainRenderer.inStream.readShortOffset(-25530);
            int localY = TerrainRenderer.inStream.readUShortSwapped(255);
            int plane = TerrainRenderer.inStream.readShortOffset(check - 25525);
            InputEvents.inBuffer.startBitAccess(-30816);
            int level = 0;
            int checkLevel;
            if (flowFlag) {
                checkLevel = 0;
            } else {
                checkLevel = 1;
            }
            chunkLevels : while (true) {
                if (checkLevel == 0) {
                    int column = 0;
                    int checkColumn;
                    if (flowFlag) {
                        checkColumn = 0;
                    } else {
                        checkColumn = 1;
                    }
                    while (true) {
                        if (checkColumn != 0) {
                            if (column >= 13) {
                                level++;
                                checkLevel = 1;
                                continue chunkLevels;
                            }
                            checkColumn = 0;
                            continue;
                        }
                        int row = 0;
                        int checkRow;
                        if (flowFlag) {
                            checkRow = 0;
                        } else {
                            checkRow = 1;
                        }
                        while (true) {
                            if (checkRow != 0) {
                                if (row >= 13) {
                                    column++;
                                    checkColumn = 1;
                                    break;
                                }
                                checkRow = 0;
                                continue;
                            }
                            // Each chunk slot starts with one flag bit. 1 is followed by a 26-bit
                            // chunk value and 0 leaves the slot at -1, so at most 676 flag bits
                            // plus the values are read.
                            if (InputEvents.inBuffer.readBits(-126, 1) == 1) {
                                RegionData.chunks[level][column][row] = InputEvents.inBuffer.readBits(-126, 26);
                                if (flowFlag) {
                                    RegionData.chunks[level][column][row] = -1;
                                }
                            } else {
                                RegionData.chunks[level][column][row] = -1;
                            }
                            row++;
                            checkRow = 1;
                        }
                    }
                }
                if (level >= 4) {
                    // Bit access ends here so the key sets after the grid are read as whole bytes.
                    InputEvents.inBuffer.endBitAccess(124);
                    // Key sets are counted from the bytes left after the grid, 16 to a set.
                    int regionCount = (PacketState.packetSize - TerrainRenderer.inStream.offset) / 16;
                    RegionData.keys = new int[regionCount][4];
                    int region = 0;
                    int checkRegion;
                    if (flowFlag) {
                        checkRegion = 0;
                    } else {
                        checkRegion = 1;
                    }
                    keySets : while (true) {
                        if (checkRegion == 0) {
                            int key = 0;
                            int checkKey;
                            if (flowFlag) {
                                checkKey = 0;
                            } else {
                                checkKey = 1;
                            }
                            while (true) {
                                if (checkKey != 0) {
                                    if (key >= 4) {
                                        region++;
                                        checkRegion = 1;
                                        continue keySets;
                                    }
                                    checkKey = 0;
                                    continue;
                                }
                                RegionData.keys[region][key] = TerrainRenderer.inStream.readInt((byte) 122);
                                key++;
                                checkKey = 1;
                            }
                        }
                        if (region >= regionCount) {
                            ArchiveTable.objectData = new byte[regionCount][];
                            LandscapeFiles.fileIds = new int[regionCount];
                            TerrainFiles.fileIds = new int[regionCount];
                            SceneLoader2.regionData = new byte[regionCount][];
                            RegionIds.coords = new int[regionCount];
                            int count = 0;
                            int scanLevel = 0;
                            int checkScanLevel;
                            if (flowFlag) {
                                checkScanLevel = 0;
                            } else {
                                checkScanLevel = 1;
                            }
                            chunkScan : while (true) {
                                if (checkScanLevel == 0) {
                                    int scanColumn = 0;
                                    int checkScanColumn;
                                    if (flowFlag) {
                                        checkScanColumn = 0;
                                    } else {
                                        checkScanColumn = 1;
                                    }
                                    while (true) {
                                        if (checkScanColumn != 0) {
                                            if (scanColumn >= 13) {
                                                scanLevel++;
                                                checkScanLevel = 1;
                                                continue chunkScan;
                                            }
                                            checkScanColumn = 0;
                                            continue;
                                        }
                                        int scanRow = 0;
                                        int checkScanRow;
                                        if (flowFlag) {
                                            checkScanRow = 0;
                                        } else {
                                            checkScanRow = 1;
                                        }
                                        while (true) {
                                            if (checkScanRow != 0) {
                                                if (scanRow >= 13) {
                                                    scanColumn++;
                                                    checkScanColumn = 1;
                                                    break;
                                                }
                                                checkScanRow = 0;
                                                continue;
                                            }
                                            int chunk = RegionData.chunks[scanLevel][scanColumn][scanRow];
                                            if (chunk != -1) {
                                                // Chunk bits 14 to 23 are an x and bits 3 to 13 a y, and
                                                // each is divided by 8 to give a region. A chunk
                                                // with x 400 and y 392 gives (50 << 8) + 49, which
                                                // is 12849.
                                                int regionId = ((0x3ff & chunk >> 14) / 8 << 8) + ((0x7ff & chunk >> 3) / 8);
                                                // Skip regions that were already listed.
                                                int seen = 0;
                                                int checkSeen;
                                                if (flowFlag) {
                                                    checkSeen = 0;
                                                } else {
                                                    checkSeen = 1;
                                                }
                                                // Searches only the first count entries, so the
                                                // first chunk of a region adds it and later chunks
                                                // of that region are skipped.
                                                while (true) {
                                                    if (checkSeen == 0) {
                                                        if (regionId == RegionIds.coords[seen]) {
                                                            regionId = -1;
                                                            if (!flowFlag) {
                                                                break;
                                                            }
                                                        }
                                                        seen++;
                                                        checkSeen = 1;
                                                        continue;
                                                    }
                                                    if (seen >= count) {
                                                        break;
                                                    }
                                                    checkSeen = 0;
                                                }
                                                if (regionId != -1) {
                                                    RegionIds.coords[count] = regionId;
                                                    // The upper byte of the
                                                    // mask is 0xff. So regionX is bits 8 to 15 and
                                                    // regionY bits 0 to 7, which undoes the packing of
                                                    // regionId.
                                                    int regionX = (0xff8b & regionId) >> 8;
                                                    int regionY = 0xff & regionId;
                                                    // The terrain and landscape ids are found by name,
                                                    // as in the standard form.
                                                    TerrainFiles.fileIds[count] = Reporter.mapIndex.indexOfName(ModelCombiner.concat(new Text[] {
                                                            MapNames.mapPrefix, ModelLoader.toText(22978, regionX), Account.separator,
                                                            ModelLoader.toText(22978, regionY)
                                                    }, (byte) 69), (byte) 87);
                                                    LandscapeFiles.fileIds[count] = Reporter.mapIndex.indexOfName(ModelCombiner.concat(new Text[] {
                                                            LandscapeFiles.prefix, ModelLoader.toText(22978, regionX), Account.separator,
                                                            ModelLoader.toText(22978, regionY)
                                                    }, (byte) 124), (byte) -71);
                                                    // count must not pass regionCount, which came from
                                                    // the key sets and not from the chunks.
                                                    count++;
                                                }
                                            }
                                            scanRow++;
                                            checkScanRow = 1;
                                        }
                                    }
                                }
                                if (scanLevel >= 4) {
                                    // Runs only once all four levels of the grid have been
                                    // scanned.
                                    RegionBuilder.build(chunkX, localX, -8628, plane, localY, chunkY);
                                    return;
                                }
                                checkScanLevel = 0;
                            }
                        }
                        checkRegion = 0;
                    }
                }
                checkLevel = 0;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qb.A(" + check + ',' + constructed + ')');
        }
    }



	static Sprite[] mapSceneSprites;

	static int[] soundIds = new int[50];


	/**
	 * The text of a component with its placeholders filled in: %1 to %5 become the values of the
	 * component's scripts 0 to 4 (Session.computeScriptValue); 999999999 shows as *.
	 */
	static Text resolveText(byte guard, UiConfig widget, Text text) {
		// Text with no % is returned as the same object, and null is returned as null.
		if (text == null || text.indexOf(PERCENT, 0) == -1)
			return text;
		// Placeholders are handled %1 first. "%10" with %1 worth 5 becomes "50", since only the
		// first two characters form the placeholder.
		for (int index = 0; index < PLACEHOLDERS.length; index++) {
			int at;
			// Each occurrence calls computeScriptValue again, so a placeholder that appears twice
			// is computed twice. The search restarts from 0 after each replacement.
			while ((at = text.indexOf(PLACEHOLDERS[index], 0)) != -1) {
				int value = Session.computeScriptValue(widget, 13, index);
				Text shown = value == 999999999 ? STAR : ModelLoader.toText(22978, value);
				// The text before the placeholder, the value and the text after it, skipping the
				// two placeholder characters, are joined. "%1 of %2" with values 3 and 999999999
				// gives "3 of *".
				text = ModelCombiner.concat(new Text[] { text.substring(0, 0, at), shown,
						text.substringFrom(at + 2, (byte) 110) }, (byte) 97);
			}
		}
		return text;
	}

	private static final Text PERCENT = TextFactory.create(true, "%");

	private static final Text STAR = TextFactory.create(true, "*");

	/**
	 * Index 0 holds %1, matching script index 0 in resolveText.
	 */
	private static final Text[] PLACEHOLDERS = { TextFactory.create(true, "%1"), TextFactory.create(true, "%2"),
			TextFactory.create(true, "%3"), TextFactory.create(true, "%4"), TextFactory.create(true, "%5") };
}
