/**
 * Holds client-wide static state and two routines that use it. The static initializer points every
 * Text field at one shared empty Text and allocates a 2048-slot PacketBuffer cache, a buffer over
 * 5000 bytes and a 104 by 104 int grid; clearAll later nulls all of these. readNewNpcs decodes a
 * bit-packed list of NPC entries from TerrainRenderer.inStream into NpcTable.npcs. drawChatArea
 * draws the chat area, choosing between text entry, input dialogs, an alert, the scrolling chat
 * log and open interfaces. Both count their calls and rethrow any RuntimeException wrapped with a
 * tag naming the method and its argument.
 */
final class SceneState {
    static Text mapTileSprite;
    static Text inventorySprite;
    static Text chatSprite;
    static Text minimapSprite;
    static Text scrollSprite;
    static Text tabSprite;
    static Text headerSprite;
    static Text buttonSprite;
    static Text iconSprite;
    /**
     * Left out of the static initializer, so it starts null.
     */
    static IndexedSprite nameTable;
    static Text panelSprite;
    static Text textSprite;
    static Text cursorSprite;
    /**
     * Counts readNewNpcs calls.
     */
    static int frameCounter;
    static Text sideSprite;
    static Text bannerSprite;
    static Text overlaySprite;
    private static Text blankSprite;
    /**
     * Counts nextSerial calls.
     */
    static int callCount;
    static Text toolbarSprite;
    static int pendingCount;
    static Text menuSprite;
    static Text dialogSprite;
    static Text hoverSprite;
    static Text selectSprite;
    static int activeIndex;
    static Text statusSprite;
    static Text titleSprite;
    static Text footerSprite;
    static Text focusSprite;
    static Text dragSprite;
    static Text listSprite;
    static PacketBuffer[] tileCache;
    static Text menuIconSprite;
    static Text popupSprite;
    static Text sidebarSprite;
    static Text scrollBarSprite;
    static Text logoSprite;
    /**
     * Counts drawChatArea calls.
     */
    static int drawCounter;
    static Text hudSprite;
    static Text modelSprite;
    static PacketBuffer byteBuffer;
    static int[][] collisionGrid;

    static {
        // All Text fields but nameTable refer to this one empty instance, so they are non-null
        // from the start; assigning one later replaces only that field.
        blankSprite = TextFactory.create(true, "");
        scrollSprite = blankSprite;
        panelSprite = blankSprite;
        toolbarSprite = blankSprite;
        sideSprite = blankSprite;
        overlaySprite = blankSprite;
        tabSprite = blankSprite;
        inventorySprite = blankSprite;
        selectSprite = blankSprite;
        textSprite = blankSprite;
        menuSprite = blankSprite;
        dragSprite = blankSprite;
        titleSprite = blankSprite;
        tileCache = new PacketBuffer[2048];
        footerSprite = blankSprite;
        chatSprite = blankSprite;
        bannerSprite = blankSprite;
        mapTileSprite = blankSprite;
        hoverSprite = blankSprite;
        buttonSprite = blankSprite;
        listSprite = blankSprite;
        iconSprite = blankSprite;
        dialogSprite = blankSprite;
        activeIndex = 0;
        minimapSprite = blankSprite;
        focusSprite = blankSprite;
        menuIconSprite = blankSprite;
        popupSprite = blankSprite;
        headerSprite = blankSprite;
        sidebarSprite = blankSprite;
        modelSprite = blankSprite;
        logoSprite = blankSprite;
        cursorSprite = blankSprite;
        statusSprite = blankSprite;
        scrollBarSprite = blankSprite;
        hudSprite = blankSprite;
        byteBuffer = new PacketBuffer(new byte[5000]);
        collisionGrid = new int[104][104];
    }

    /**
     * Reads entries while bitsRemaining reports at least 27 bits. Each entry is a 15-bit index, a
     * 1-bit update flag, a 1-bit move flag, a 3-bit direction, a 13-bit definition id and two
     * 5-bit offsets. They must be read in this order, since each read consumes the stream. With
     * client.flowSwitch set the loop stops after one entry, and bit access is ended once the loop
     * finishes.
     */
    static final void readNewNpcs(boolean flag) {
        boolean toggle = client.flowSwitch;
        try {
            frameCounter++;
            if (!flag)
                drawChatArea(-4);
            while (TerrainRenderer.inStream.bitsRemaining(10, PacketState.packetSize) >= 27) {
                int npcIndex = TerrainRenderer.inStream.readBits(-128, 15);
                // 32767 ends the list
                if (npcIndex == 32767)
                    break;
                boolean isNew = false;
                // A free slot gets a new TerrainRenderer and is marked new. Only new NPCs take the
                // read direction as their target orientation; existing ones keep theirs.
                if (NpcTable.npcs[npcIndex] == null) {
                    NpcTable.npcs[npcIndex] = new TerrainRenderer();
                    isNew = true;
                }
                TerrainRenderer mob = NpcTable.npcs[npcIndex];
                // Every listed index is appended at SceneLoader2.npcCount, which this method never
                // resets, and stamped with the current GameObjectDef.frameTick.
                Utils.npcIndices[SceneLoader2.npcCount++] = npcIndex;
                mob.lastFrame = GameObjectDef.frameTick;
                // A set bit queues the index in UpdateBuffer.pendingIndices.
                if (TerrainRenderer.inStream.readBits(-128, 1) == 1)
                    UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = npcIndex;
                int moveFlag = TerrainRenderer.inStream.readBits(-126, 1);
                // The 3 bits give an index from 0 to 7 into SpriteSequence.directionAngles.
                int direction = SpriteSequence.directionAngles[TerrainRenderer.inStream.readBits(-126, 3)];
                if (isNew)
                    mob.targetOrientation = direction;
                mob.definition = Locals.definition(TerrainRenderer.inStream.readBits(-128, 13), -13673);
                // offsets are 5-bit signed values
                int dx = TerrainRenderer.inStream.readBits(-128, 5);
                // Values above 15 wrap to negatives, giving -16 to 15, so a raw 20 becomes 20 - 32
                // = -12. dy is read next but only adjusted further down, after some definition
                // fields are copied.
                if (dx > 15)
                    dx -= 32;
                int dy = TerrainRenderer.inStream.readBits(-126, 5);
                // Size and animation ids are copied from the definition on every listing, so a
                // changed definition replaces the old values.
                mob.size = mob.definition.size;
                mob.standAnimation = mob.definition.standAnimation;
                mob.walkAnimation = mob.definition.walkAnimation;
                mob.turnAroundAnimation = mob.definition.turnAroundAnimation;
                mob.turnRightAnimation = mob.definition.turnRightAnimation;
                mob.turnLeftAnimation = mob.definition.turnLeftAnimation;
                if (dy > 15)
                    dy -= 32;
                mob.turnSpeed = mob.definition.turnSpeed;
                mob.turnAnimation = mob.definition.turnAnimation;
                // A turn speed of zero forces target orientation 0, overriding the direction given
                // to a new NPC.
                if (mob.turnSpeed == 0)
                    mob.targetOrientation = 0;
                mob.idleTurnAnimation = mob.definition.idleTurnAnimation;
                // Position is relative to the local player's first path entry, so pathX[0] 50 with
                // dx -12 gives 38.
                mob.setPosition(GameState.localPlayer.pathX[0] + dx, moveFlag == 1, true, GameState.localPlayer.pathY[0] + dy);
                if (toggle)
                    break;
            }
            TerrainRenderer.inStream.endBitAccess(70);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, (new StringBuffer()).append("q.B(").append(flag).append(')').toString());
        }
    }

    /**
     * Sets Flags.isReady and calls PacketProcessor.initSession(true), then fills the chat area.
     * With text entry closed, input dialog state 1 or 2 draws its prompt and the typed input with
     * a cursor, centred at x 239. Any state but 3 shows an alert, the chat log or an interface,
     * while state 3 shows the wrapped text entry panel. With text entry open, only the selected
     * text and its input line are drawn. Each case leaves the labelled block, but with
     * client.flowSwitch set the breaks are skipped and later cases draw too.
     */
    static final void drawChatArea(int i) {
        boolean flag = client.flowSwitch;
        try {
            drawCounter++;
            if (i != 8388608)
                drawChatArea(-46);
            Flags.isReady = true;
            PacketProcessor.initSession(true);
            dialog:
            {
                if (!WorldState.textEntryOpen) {
                    if (Dialogs.inputDialogState == 1) {
                        GameWorld.overlay.drawCentered(ObjectDef.promptText, 239, 40, 0);
                        GameWorld.overlay.drawCentered(ModelCombiner.concat(new Text[]{TextFields.dialogInput, Markers.cursor}, (byte) 89), 239, 60, 128);
                        if (!flag)
                            break dialog;
                    }
                    if (Dialogs.inputDialogState == 2) {
                        GameWorld.overlay.drawCentered(Engine.stageTwoText, 239, 40, 0);
                        GameWorld.overlay.drawCentered(ModelCombiner.concat(new Text[]{TextFields.dialogInput, Markers.cursor}, (byte) 109), 239, 60, 128);
                        if (!flag)
                            break dialog;
                    }
                    if (Dialogs.inputDialogState != 3) {
                        // An alert takes precedence over the chat log and interfaces.
                        if (Alerts.alertText != null) {
                            GameWorld.overlay.drawCentered(Alerts.alertText, 239, 40, 0);
                            GameWorld.overlay.drawCentered(Reporter.alertDetail, 239, 60, 128);
                            if (!flag)
                                break dialog;
                        }
                        // With no open interface, a cachedIndex of -1 draws the chat log and any
                        // other value draws that interface; otherwise the open interface is drawn.
                        // When drawInterface returns false, Chatbox.redrawNeeded is set before
                        // leaving.
                        if (WindowPainter.openId == -1) {
                            if (CacheArchive.cachedIndex == -1) {
                                int row = 0;
                                TextRenderer font = Reporter.chatFont;
                                Raster.setClip(0, 0, 463, 77);
                                // Walks all 100 log slots and skips empty ones. Each message's y
                                // is fixed before row grows: y = chatScroll - 14 * row + 70. With
                                // chatScroll 0, row 0 sits at y 70 and row 5 at 0, which is not
                                // drawn because only 0 < y < 110 is drawn. Rows are counted even
                                // when out of view, so the scroll height covers the whole log.
                                for (int msg = 0; msg < 100; msg++) {
                                    if (ChatLog.messages[msg] != null) {
                                        int type = MessageMeta.types[msg];
                                        Text username = ChatSenders.senderNames[msg];
                                        int y = ScrollState.chatScroll - (14 * row) + 70;
                                        int modIcon = 0;
                                        // a leading icon tag is cut off and drawn as a sprite instead
                                        if (username != null && username.startsWith(Messages.firstIconPrefix, -122)) {
                                            username = username.substring(5, (byte) 110);
                                            modIcon = 1;
                                        }
                                        // The second prefix is tested on the name after any first
                                        // cut, and either match drops 5 characters. Icons are
                                        // drawn 12 px above the text line and push the text 14 px
                                        // right.
                                        if (username != null && username.startsWith(Widgets.secondIconPrefix, i ^ 0xff7fff82)) {
                                            username = username.substring(5, (byte) 110);
                                            modIcon = 2;
                                        }
                                        if (type == 0) {
                                            row++;
                                            if (y > 0 && y < 110)
                                                font.drawString(ChatLog.messages[msg], 4, y, 0);
                                        }
                                        // Type 1 always shows. Type 2 shows only when publicMode
                                        // is 0, or 1 with the sender on the friend list. The
                                        // message starts 8 px after the name's width.
                                        if ((type == 1 || type == 2) && (type == 1 || ChatModes.publicMode == 0 || ChatModes.publicMode == 1 && FriendList.contains(username, (byte) 121))) {
                                            if (y > 0 && y < 110) {
                                                int drawX = 4;
                                                if (modIcon == 1) {
                                                    ChatResources.modIcons[0].draw(drawX, y - 12);
                                                    drawX += 14;
                                                }
                                                if (modIcon == 2) {
                                                    ChatResources.modIcons[1].draw(drawX, y - 12);
                                                    drawX += 14;
                                                }
                                                font.drawText(ModelCombiner.concat(new Text[]{username, Separators.colon}, (byte) 46), drawX, y, 0);
                                                int messageX = drawX + font.getWidth(username) + 8;
                                                font.drawString(ChatLog.messages[msg], messageX, y, 255);
                                            }
                                            row++;
                                        }
                                        // Types 3 and 7 need privateMode 0; then type 7 always
                                        // shows and type 3 follows privateChatMode as public chat
                                        // follows publicMode. The line starts with privateLabel
                                        // plus the width of glyph 32.
                                        if ((type == 3 || type == 7) && PrivacyState.privateMode == 0 && (type == 7 || SceneRenderer.privateChatMode == 0 || SceneRenderer.privateChatMode == 1 && FriendList.contains(username, (byte) -62))) {
                                            if (y > 0 && y < 110) {
                                                int drawX = 4;
                                                font.drawString(Labels.privateLabel, drawX, y, 0);
                                                int labelWidth = font.getWidth(Labels.privateLabel);
                                                drawX += labelWidth;
                                                drawX += font.glyphWidth(32);
                                                if (modIcon == 1) {
                                                    ChatResources.modIcons[0].draw(drawX, y - 12);
                                                    drawX += 14;
                                                }
                                                if (modIcon == 2) {
                                                    ChatResources.modIcons[1].draw(drawX, y - 12);
                                                    drawX += 14;
                                                }
                                                font.drawText(ModelCombiner.concat(new Text[]{username, Separators.colon}, (byte) 104), drawX, y, 0);
                                                int messageX = drawX + font.getWidth(username);
                                                messageX += 8;
                                                font.drawString(ChatLog.messages[msg], messageX, y, 8388608);
                                            }
                                            row++;
                                        }
                                        // Types 4 and 8 follow tradeMode the same way and draw
                                        // name, spacer and message as one text. Types 5 and 6 show
                                        // only while privateMode is 0 and privateChatMode is below
                                        // 2.
                                        if (type == 4 && (TradeSettings.tradeMode == 0 || TradeSettings.tradeMode == 1 && FriendList.contains(username, (byte) 113))) {
                                            if (y > 0 && y < 110)
                                                font.drawText(ModelCombiner.concat(new Text[]{username, ChatFilters.spacer, ChatLog.messages[msg]}, (byte) 94), 4, y, 8388736);
                                            row++;
                                        }
                                        if (type == 5 && PrivacyState.privateMode == 0 && SceneRenderer.privateChatMode < 2) {
                                            row++;
                                            if (y > 0 && y < 110)
                                                font.drawString(ChatLog.messages[msg], 4, y, 8388608);
                                        }
                                        if (type == 6 && PrivacyState.privateMode == 0 && SceneRenderer.privateChatMode < 2) {
                                            row++;
                                            if (y > 0 && y < 110) {
                                                font.drawText(ModelCombiner.concat(new Text[]{Prompts.selectLabel, ChatFilters.spacer, username, Separators.colon}, (byte) 63), 4, y, 0);
                                                font.drawText(ChatLog.messages[msg], 12 + font.measureWidth(ModelCombiner.concat(new Text[]{Prompts.selectLabel, ChatFilters.spacer, username}, (byte) 41)), y, 8388608);
                                            }
                                        }
                                        if (type == 8 && (TradeSettings.tradeMode == 0 || TradeSettings.tradeMode == 1 && FriendList.contains(username, (byte) 112))) {
                                            if (y > 0 && y < 110)
                                                font.drawText(ModelCombiner.concat(new Text[]{username, ChatFilters.spacer, ChatLog.messages[msg]}, (byte) 82), 4, y, 8270336);
                                            row++;
                                        }
                                    }
                                }

                                Raster.resetClip();
                                // Content height is 7 plus 14 per row, at least 78, so 10 rows
                                // give 147. The scrollbar position (heightLimit - 77) - chatScroll
                                // is then 70 for chatScroll 0.
                                ChatBox.heightLimit = 7 + row * 14;
                                if (ChatBox.heightLimit < 78)
                                    ChatBox.heightLimit = 78;
                                ScrollbarDrawer.draw((ChatBox.heightLimit - 77) - ScrollState.chatScroll, ChatBox.heightLimit, 58, 463, 77, 0);
                                Text shownName;
                                // The input line shows the local player's name, or
                                // ChatBox.defaultName when there is no player or name or
                                // flowSwitch is set. The chat input is offset by the width of the
                                // name plus nameSeparator.
                                if (GameState.localPlayer != null && GameState.localPlayer.nameText != null) {
                                    shownName = GameState.localPlayer.nameText;
                                    if (flag)
                                        shownName = ChatBox.defaultName;
                                } else
                                    shownName = ChatBox.defaultName;
                                font.drawText(ModelCombiner.concat(new Text[]{shownName, Separators.colon}, (byte) 39), 4, 90, 0);
                                font.drawText(ModelCombiner.concat(new Text[]{TextFields.chatInput, Markers.cursor}, (byte) 32), 6 + font.measureWidth(ModelCombiner.concat(new Text[]{shownName, Markers.nameSeparator}, (byte) 104)), 90, 255);
                                Raster.drawHorizontalLine(0, 77, 479, 0);
                                if (!flag)
                                    break dialog;
                            }
                            if (WindowPainter.drawInterface(-1, CacheArchive.cachedIndex, 0, (byte) -68, 3, 0, 0, 96, 479)) {
                                break dialog;
                            }
                            Chatbox.redrawNeeded = true;
                            if (!flag)
                                break dialog;
                        }
                        if (WindowPainter.drawInterface(-1, WindowPainter.openId, 0, (byte) -60, 2, 0, 0, 96, 479)) {
                            break dialog;
                        }
                        Chatbox.redrawNeeded = true;
                        if (!flag)
                            break dialog;
                    }
                    // This compares references, so the input is laid out again only when
                    // dialogInput is a different object from the last one laid out.
                    if (ModelList.headerText != TextFields.dialogInput) {
                        Game.layoutText(TextFields.dialogInput, 28220);
                        ModelList.headerText = TextFields.dialogInput;
                    }
                    TextRenderer font = Reporter.chatFont;
                    Raster.setClip(0, 0, 463, 77);
                    // Lines are 14 px apart, starting at 18 minus InputScroll.offset, and are
                    // clipped as in the log. TextLayout.lastAction serves as the line count, and a
                    // scrollbar appears only past 5 lines, sized 7 + 14 per line, so 6 lines give
                    // 91.
                    for (int j = 0; flag && j == 0 || j < TextLayout.lastAction; j++) {
                        int lineY = 14 * j + 18 - InputScroll.offset;
                        if (lineY > 0 && lineY < 110)
                            font.drawCentered(ChatResources.inputLines[j], 239, lineY, 0);
                    }

                    Raster.resetClip();
                    if (TextLayout.lastAction > 5)
                        ScrollbarDrawer.draw(InputScroll.offset, 7 + 14 * TextLayout.lastAction, 73, 463, 77, 0);
                    searchPrompt:
                    {
                        // Empty input shows currentTarget; otherwise, when layout produced no
                        // lines, lastMessage is shown.
                        if (TextFields.dialogInput.length(i ^ 0xff7fb502) == 0) {
                            GameWorld.overlay.drawCentered(ObjectDefinition.currentTarget, 239, 40, 255);
                            if (!flag)
                                break searchPrompt;
                        }
                        if (TextLayout.lastAction == 0)
                            GameWorld.overlay.drawCentered(CacheArchive.lastMessage, 239, 40, 0);
                    }
                    font.drawCentered(ModelCombiner.concat(new Text[]{TextFields.dialogInput, Markers.cursor}, (byte) 33), 239, 90, 0);
                    Raster.drawHorizontalLine(0, 77, 479, 0);
                    if (!flag)
                        break dialog;
                }
                GameWorld.overlay.drawCentered(ModelList.selectedText, 239, 40, 0);
                GameWorld.overlay.drawCentered(ModelCombiner.concat(new Text[]{TextFields.defaultTextAlias, Markers.cursor}, (byte) 33), 239, 60, 128);
            }
            // Runs after whichever case was drawn, before ChatLog.endFrame.
            if (GameScreen.debugEnabled && ArchiveIndex.menuArea == 2)
                NpcList.drawMenu(8580);
            ChatLog.endFrame((byte) 80);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, (new StringBuffer()).append("q.C(").append(i).append(')').toString());
        }
    }

    /**
     * Returns Reporter.serial and then increments it, so a serial of 7 returns 7 and leaves 8.
     */
    static final int nextSerial(boolean flag) {
        try {
            if (!flag)
                focusSprite = null;
            callCount++;
            return Reporter.serial++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, (new StringBuffer()).append("q.A(").append(flag).append(')').toString());
        }
    }

    /**
     * Nulls every reference field, including the cache, buffer, grid and the shared empty Text.
     * The static initializer does not run again, so later readers find null. The int fields and
     * the Text fields declared below are left unchanged.
     */
    public static void clearAll(byte guard) {
        try {
            scrollSprite = null;
            logoSprite = null;
            tileCache = null;
            hoverSprite = null;
            footerSprite = null;
            buttonSprite = null;
            if (guard < 125)
                bannerSprite = null;
            panelSprite = null;
            titleSprite = null;
            overlaySprite = null;
            cursorSprite = null;
            dragSprite = null;
            headerSprite = null;
            selectSprite = null;
            dialogSprite = null;
            tabSprite = null;
            bannerSprite = null;
            hudSprite = null;
            modelSprite = null;
            menuIconSprite = null;
            mapTileSprite = null;
            sideSprite = null;
            chatSprite = null;
            byteBuffer = null;
            collisionGrid = null;
            scrollBarSprite = null;
            iconSprite = null;
            sidebarSprite = null;
            nameTable = null;
            popupSprite = null;
            textSprite = null;
            inventorySprite = null;
            listSprite = null;
            blankSprite = null;
            minimapSprite = null;
            statusSprite = null;
            focusSprite = null;
            menuSprite = null;
            toolbarSprite = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, (new StringBuffer()).append("q.D(").append(guard).append(')').toString());
        }
    }

	/** The client cycles since the last key event. */
	static int getKeyIdleTicks(boolean guard) {
		return InputState.keyIdleCycles;
	}

	static int cameraY;

	static int screen;

	static Text newUserLine2 = TextFactory.create(true, "Enter your username & password)3");

	static Text newUserLine3 = TextFactory.create(true, "");
}
