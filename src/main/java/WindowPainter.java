/*
 * Draws the client's 2D interface and keeps a handful of shared status texts and call counters.
 * drawInterface walks one cached interface group and draws the widgets whose parentId matches the
 * target. It recurses into container widgets with a narrower clip and scroll offset, and reports
 * whether every sprite, font and model was available. drawChatSettings paints a fixed four-column
 * status bar into an offscreen buffer, then copies it to the canvas. computeCrc32 checksums a byte
 * range, showScreen installs a cache archive, and resetState clears the static texts that the
 * static block fills in.
 */
import java.awt.Graphics;

final class WindowPainter {
    /**
     * Filled in by the static block, which also makes it the first value of currentMessage;
     * resetState sets it to null.
     */
    private static Text profileError;
    /**
     * Set by its initializer before the static block runs; computeCrc32 with a mode below 48 and
     * resetState both set it to null.
     */
    static Text defaultMessage = TextFactory.create(true, "und die Schaltfl-=che (WSpielkonto erstellen(W am");
    /**
     * Starts out pointing at the same Text object as profileError, assigned in the static block.
     */
    static Text currentMessage;
    private static Text glowLabel;
    static Text activeLabel;
    static Text connectionError;
    static int unusedCounter;
    /**
     * In the shown code it is only written, set to null by resetState.
     */
    static CacheArchive pendingScreen;
    static int loadStage;
    static int frameCounter;
    static int updateCount;
    static Text serverError;
    static int screenChanges;
    static Text lilaLabel;
    static int setupStage;
    /**
     * Counts computeCrc32 calls, including calls that end in an exception after the increment.
     */
    static int crcCalls;
    static int archiveCalls;

    // CRC-32 of data[start, end)
    final static int computeCrc32(byte mode, int start, int end, byte[] data) {
        try {
            // The register starts with all 32 bits set, and the result is inverted on return; both
            // belong to the standard CRC-32 form.
            int crc = -1;
            crcCalls++;
            // Each byte is folded in through a 256-entry table indexed by the low 8 bits of crc
            // XOR byte, after an unsigned shift right by 8; start equal to end leaves crc at -1,
            // so the method returns 0.
            for (int index = start; index < end; index++)
                crc = crc >>> 8 ^ ObjectDefinition.crcTable[0xff & (crc ^ data[index])];
            // A side effect unrelated to the checksum: a mode below 48 also sets defaultMessage to
            // null, so resetState's call with -50 does this.
            if (mode < 48)
                defaultMessage = null;
            return ~crc;
        } catch (RuntimeException ex) {
            // Every method here rethrows runtime failures wrapped with its arguments; arrays and
            // objects are shown only as {...} or null, so their contents never reach the message.
            throw ErrorWrapper.wrap(ex, "wa.C(" + mode + ',' + start + ',' + end + ',' + (data != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * stateA, stateB and stateC pick the status label under the first, second and third column
     * headers; a value with no matching branch leaves that column without a status line.
     */
    final static void drawChatSettings(byte mode, int stateA, int stateB, TextRenderer renderer, int stateC) {
        try {
            // Drawing goes to the settings buffer first and reaches the screen only in the copy at
            // the end, so the canvas never shows a half-drawn bar.
            RenderStats.settingsBuffer.prepare(false);
            Engine.settingsBackground.draw(0, 0);
            frameCounter++;
            // Headers sit at y 28 in white (0xFFFFFF), and each status sits beneath at y 41; the
            // columns are centred at x 55, 184, 324 and 458.
            renderer.drawTextCentered(ArchiveTable.firstHeaderLabel, 55, 28, 16777215, true);
            // Status colours: 0 is green (0x00FF00), 1 yellow (0xFFFF00), 2 red (0xFF0000) and,
            // for stateA only, 3 cyan (0x00FFFF).
            if (stateA == 0)
                renderer.drawTextCentered(TextureCache.onLabel, 55, 41, 65280, true);
            if (stateA == 1)
                renderer.drawTextCentered(GameScreen.savedFriendsLabel, 55, 41, 16776960, true);
            if (stateA == 2)
                renderer.drawTextCentered(StatusLabels.offLabel, 55, 41, 16711680, true);
            if (stateA == 3)
                renderer.drawTextCentered(GameScreen.hideLabelAlias, 55, 41, 65535, true);
            renderer.drawTextCentered(SpriteDrawer.secondHeaderLabel, 184, 28, 16777215, true);
            // The second and third columns accept only states 0 to 2.
            if (stateB == 0)
                renderer.drawTextCentered(TextureCache.onLabel, 184, 41, 65280, true);
            if (stateB == 1)
                renderer.drawTextCentered(GameScreen.savedFriendsLabel, 184, 41, 16776960, true);
            if (stateB == 2)
                renderer.drawTextCentered(StatusLabels.offLabel, 184, 41, 16711680, true);
            renderer.drawTextCentered(Counters.thirdHeaderLabel, 324, 28, 16777215, true);
            if (stateC == 0)
                renderer.drawTextCentered(TextureCache.onLabel, 324, 41, 65280, true);
            if (stateC == 1)
                renderer.drawTextCentered(GameScreen.savedFriendsLabel, 324, 41, 16776960, true);
            // With integer division, (-48 - mode) / 42 is 0 for any mode from -89 to -7; that
            // divides 19 by zero, and the ArithmeticException goes to the wrapping catch.
            int guard = 19 / ((-48 - mode) / 42);
            if (stateC == 2)
                renderer.drawTextCentered(StatusLabels.offLabel, 324, 41, 16711680, true);
            // The fourth column has a single label at y 33, midway between the header and status
            // rows, and no status.
            renderer.drawTextCentered(Blitter.actionLabel, 458, 33, 16777215, true);
            try {
                Graphics graphics = Camera.canvas.getGraphics();
                // The buffer is copied to the canvas at y 453, below the game area.
                RenderStats.settingsBuffer.drawTo(0, (byte) -88, graphics, 453);
            } catch (Exception e) {
                // If getting the canvas graphics or copying fails, a repaint is requested instead
                // and the exception is dropped.
                Camera.canvas.repaint();
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "wa.F(" + mode + ',' + stateA + ',' + stateB + ',' + (renderer != null ? "{...}" : "null") + ',' + stateC + ')');
        }
    }

    final static void showScreen(CacheArchive archive, int tick) {
        try {
            // The archive must be stored in ObjectDef.sharedCache first, because the file count on
            // the next line is read back through that field.
            ObjectDef.sharedCache = archive;
            screenChanges++;
            ArchiveInfo.fileCount = ObjectDef.sharedCache.getFileCount(24094, 16);
            // A tick below -100 leaves the static texts untouched; any other value goes on to the
            // reset.
            if (tick < -100)
                return;
            // 95 is not below 62, so this reset does not take the checksum branch.
            resetState(95);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "wa.E(" + (archive != null ? "{...}" : "null") + ',' + tick + ')');
        }
    }

    /**
     * Sets pendingScreen and every Text field of this class to null; after it, drawChatSettings
     * and drawInterface still work because they read only labels held by other classes.
     */
    public static void resetState(int level) {
        try {
            WindowPainter.pendingScreen = null;
            profileError = null;
            glowLabel = null;
            serverError = null;
            connectionError = null;
            lilaLabel = null;
            defaultMessage = null;
            if (level < 62)
                computeCrc32((byte) -50, 78, 106, null);
            activeLabel = null;
            currentMessage = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "wa.D(" + level + ')');
        }
    }

    /**
     * Returns false at once if the group is not loaded or flag is above -21, otherwise true only
     * if nothing was reported missing; targetIndex selects the children (-1 for the top level),
     * and the clip box is (originX, originY) to (clipRight, clipBottom).
     */
    final static boolean drawInterface(int targetIndex, int groupIndex, int originX, byte flag, int mode, int scrollY, int originY, int clipBottom, int clipRight) {
        // Read once into a local so the whole pass, with its many fall-through branches, uses one
        // value; each recursive call reads it again.
        boolean forceAll = client.forceAll;
        try {
            updateCount++;
            // Returns before the clip is set, so an unloaded group leaves the raster clip as it
            // was.
            if (!InterfaceLoader.isLoaded(groupIndex, -1)) {
                return false;
            }
            // The whole level is drawn inside this clip, and child calls narrow it to their
            // container.
            Raster.setClip(originX, originY, clipRight, clipBottom);
            boolean allDrawn = true;
            // The array index of a widget is its id within the group, and children name their
            // container by that index in parentId.
            UiConfig[] widgets = TextureCache.interfaces[groupIndex];
            // The recursive call below passes -98, which always gets past this check.
            if (flag > -21)
                return false;
            // with forceAll each loop runs its first pass before the bound check
            widgetLoop:
            for (int slot = 0; forceAll && slot == 0 || widgets.length > slot; slot++) {
                UiConfig widget = widgets[slot];
                // Without forceAll, only widgets whose parentId equals targetIndex are drawn at
                // this level.
                if (widget != null && (targetIndex == widget.parentId || forceAll)) {
                    // Widgets with content types are updated first, so any change to their fields
                    // is seen by the drawing below.
                    if (widget.contentType > 0)
                        PlayerAppearance.updateWidgetState(widget, -32128);
                    // The parent's scroll offset moves children up: originY 40, scrollY 30 and
                    // widget.y 10 give y 20.
                    int y = originY - scrollY + widget.y;
                    int x = originX + widget.x;
                    if (widget.type == 0) {
                        if (!widget.hoverOnly || ResourceLoader.isHovered((byte) 58, mode, slot)) {
                            // The clamp runs top then bottom, so content shorter than the box ends
                            // at 0: scrollHeight 100 and height 150 first give -50, then 0.
                            if (widget.scrollHeight - widget.height < widget.scrollPosition)
                                widget.scrollPosition = widget.scrollHeight - widget.height;
                            if (widget.scrollPosition < 0)
                                widget.scrollPosition = 0;
                            // Recurses with this slot as the parent, its scroll and a clip of its
                            // own box; &= keeps a false from any nested level.
                            allDrawn &= drawInterface(slot, groupIndex, x, (byte) -98, mode, widget.scrollPosition, y, y + widget.height, x + widget.width);
                            // The child call narrowed the clip, so it is restored before later
                            // siblings are drawn.
                            Raster.setClip(originX, originY, clipRight, clipBottom);
                            // A scrollbar is drawn just right of the box only when the content is
                            // taller than the box.
                            if (widget.scrollHeight > widget.height)
                                ScrollbarDrawer.draw(widget.scrollPosition, widget.scrollHeight, 40, x + widget.width, widget.height, y);
                        }
                    }
                    // Type 1 widgets draw nothing here.
                    if (widget.type != 1) {
                        if (widget.type == 2) {
                            // Slots are numbered row by row across the grid, so in a 4-wide grid,
                            // row 1, column 2 is slot 6.
                            int slotIndex = 0;
                            for (int row = 0; forceAll && row == 0 || row < widget.height; row++) {
                                for (int column = 0; forceAll && column == 0 || widget.width > column; column++, slotIndex++) {
                                    // Each cell is 32 pixels plus padding: paddingX 10 puts column
                                    // 3 at x + 126.
                                    int cellX = x + ((32 + widget.paddingX) * column);
                                    int cellY = y + (32 + widget.paddingY) * row;
                                    // The per-slot offset
                                    // arrays are only read for the first 20 slots.
                                    if (slotIndex < 20) {
                                        cellX += widget.slotOffsetX[slotIndex];
                                        cellY += widget.slotOffsetY[slotIndex];
                                    }
                                    // itemIds holds the item id plus one, so 0 or below marks an
                                    // empty slot.
                                    if (widget.itemIds[slotIndex] > 0) {
                                        int offY = 0;
                                        int offX = 0;
                                        int spriteId = widget.itemIds[slotIndex] - 1;
                                        // Skips the slot when its 32-pixel cell lies wholly
                                        // outside the clip, except when a drag is pending and this
                                        // is the dragged slot number.
                                        if ((Raster.clipLeft - 32 >= cellX || Raster.clipRight <= cellX || Raster.clipTop - 32 >= cellY || cellY >= Raster.clipBottom) && (SceneRenderer.pendingCount == 0 || slotIndex != Utils.dragSlot))
                                            continue;
                                        int tint = 0;
                                        // A selected slot is drawn tinted white. The group index sits
                                        // in bits 16 up, so the widget key is slot +
                                        // (groupIndex << 16).
                                        if (Flags.pendingUpdate == 1 && slotIndex == Movement.storedPrimary
                                                && Stored.storedSecondary == slot + (groupIndex << 16))
                                            tint = 16777215;
                                        // The sprite is fetched with the slot's amount and the
                                        // tint chosen above.
                                        Bitmap sprite = BlockRequester.getItemSprite(widget.itemAmounts[slotIndex], tint, spriteId, -122);
                                        // A missing sprite makes the result false, and without
                                        // forceAll the slot is skipped.
                                        if (sprite == null) {
                                            allDrawn = false;
                                            if (!forceAll)
                                                continue;
                                        }
                                        dragDraw:
                                        {
                                            // The key tested here and below is likewise built,
                                            // giving the same slot + (groupIndex << 16) key.
                                            if (SceneRenderer.pendingCount != 0 && Utils.dragSlot == slotIndex && (groupIndex << 16) + slot == Cache.dragWidgetId) {
                                                // The drag offset is the pointer's distance from
                                                // where the drag started.
                                                offY = ModelLoader.pointerY - Blitter.dragStartY;
                                                offX = StringTable.mouseX - client.dragStartX;
                                                // Movements under 5 pixels either way leave the item
                                                // in place.
                                                if (offY < 5 && offY > -5)
                                                    offY = 0;
                                                if (offX < 5 && offX > -5)
                                                    offX = 0;
                                                // When SceneLoader2.regionIndex is below 5, both
                                                // offsets are zeroed, so the item is drawn faded but
                                                // not moved.
                                                if (SceneLoader2.regionIndex < 5) {
                                                    offY = 0;
                                                    offX = 0;
                                                }
                                                // As drawn, offY moves the dragged sprite vertically
                                                // and offX moves it horizontally.
                                                sprite.drawAlpha(cellX + offX, offY + cellY, 128);
                                                // At the top level there is no container to scroll,
                                                // so the faded sprite is all that is drawn.
                                                if (targetIndex == -1)
                                                    break dragDraw;
                                                // targetIndex is the container being drawn, whose
                                                // scroll the drag may change.
                                                UiConfig container = widgets[targetIndex];
                                                // dragging above the container scrolls it up
                                                if (offY + cellY < Raster.clipTop && container.scrollPosition > 0) {
                                                    // Scroll speed is elapsed times a third of the
                                                    // overshoot, capped at 10 * elapsed and at the
                                                    // current scroll. With elapsed 2 and a 45-pixel
                                                    // overshoot, 30 is capped to 20.
                                                    int amount = FrameTimer.elapsed * (Raster.clipTop - cellY - offY) / 3;
                                                    if (amount > 10 * FrameTimer.elapsed)
                                                        amount = 10 * FrameTimer.elapsed;
                                                    if (amount > container.scrollPosition)
                                                        amount = container.scrollPosition;
                                                    container.scrollPosition -= amount;
                                                    // offY is derived from Blitter.dragStartY, so shifting it
                                                    // by the scrolled amount keeps the dragged item
                                                    // under the pointer while the contents move.
                                                    Blitter.dragStartY += amount;
                                                }
                                                // dragging below the container scrolls it down
                                                if (32 + (cellY + offY) <= Raster.clipBottom || container.scrollPosition >= container.scrollHeight - container.height)
                                                    break dragDraw;
                                                // The same speed rule applies below the box: elapsed
                                                // 1 and a 12-pixel overshoot give 4, within the cap
                                                // of 10.
                                                int amount = FrameTimer.elapsed * (32 + (cellY + (offY - Raster.clipBottom))) / 3;
                                                if (amount > FrameTimer.elapsed * 10)
                                                    amount = 10 * FrameTimer.elapsed;
                                                // The amount is also capped at the scroll still
                                                // left, so scrollPosition never passes scrollHeight
                                                // - height.
                                                if (amount > (container.scrollHeight - container.scrollPosition) - container.height)
                                                    amount = (container.scrollHeight - container.height) - container.scrollPosition;
                                                container.scrollPosition += amount;
                                                // Moves the drag start up by the amount scrolled, so
                                                // the item stays under the pointer.
                                                Blitter.dragStartY -= amount;
                                                if (!forceAll)
                                                    break dragDraw;
                                            }
                                            // The slot last acted on by a click (same slot and
                                            // widget key) is drawn at alpha 128; other slots are
                                            // drawn solid.
                                            if (ActionHandler.clickKind != 0 && Selection.lastPrimary == slotIndex && GameObjectDef.lastSecondary == slot + (groupIndex << 16)) {
                                                sprite.drawAlpha(cellX, cellY, 128);
                                                if (forceAll) {
                                                    sprite.draw(cellX, cellY);
                                                }
                                            } else
                                                sprite.draw(cellX, cellY);
                                        }
                                        // The amount
                                        // is drawn when maxWidth is 33 or the amount is not 1.
                                        if (sprite.maxWidth != 33 && widget.itemAmounts[slotIndex] == 1)
                                            continue;
                                        // Amounts are drawn twice: black one pixel right and down,
                                        // then yellow (0xFFFF00) on top, giving a shadow; both
                                        // follow the drag offset.
                                        int amount = widget.itemAmounts[slotIndex];
                                        ActionHandler.dataCache.drawString(Camera.formatAmount((byte) 63, amount), offX + cellX + 1, cellY + 10 + offY, 0);
                                        ActionHandler.dataCache.drawString(Camera.formatAmount((byte) 72, amount), offX + cellX, cellY + 9 + offY, 16776960);
                                        if (!forceAll)
                                            continue;
                                    }
                                    // Empty slots among the first 20 may show a per-slot
                                    // background sprite instead.
                                    if (widget.slotSprites != null && slotIndex < 20) {
                                        Bitmap sprite = widget.getSlotSprite(slotIndex, -4414);
                                        if (sprite != null) {
                                            sprite.draw(cellX, cellY);
                                            if (!forceAll)
                                                continue;
                                        }
                                        // A missing slot sprite lowers the result only when
                                        // HeightMap.reportMissing is set.
                                        if (HeightMap.reportMissing)
                                            allDrawn = false;
                                    }
                                }
                            }
                        }
                        // Rectangle widgets, drawn as an outline or filled, solid or blended.
                        if (widget.type == 3) {
                            int color;
                            colorPick:
                            {
                                // Inactive widgets use textColor, or hoverColor when hovered and
                                // it is non-zero; active widgets use activeColor, or
                                // activeHoverColor when hovered and it is non-zero.
                                if (!TextFactory.isActive(27389, widget)) {
                                    color = widget.textColor;
                                    if (!ResourceLoader.isHovered((byte) -76, mode, slot) || widget.hoverColor == 0)
                                        break colorPick;
                                    color = widget.hoverColor;
                                    if (!forceAll)
                                        break colorPick;
                                }
                                color = widget.activeColor;
                                if (ResourceLoader.isHovered((byte) 48, mode, slot) && widget.activeHoverColor != 0)
                                    color = widget.activeHoverColor;
                            }
                            // Transparency 0 draws solid; any other value goes to the alpha
                            // versions below.
                            if (widget.transparency == 0) {
                                if (!widget.filled) {
                                    Raster.drawRect(x, y, widget.width, widget.height, color);
                                    if (!forceAll)
                                        continue widgetLoop;
                                }
                                Raster.fillRect(x, y, widget.width, widget.height, color);
                                if (!forceAll)
                                    continue widgetLoop;
                            }
                            if (!widget.filled) {
                                // Alpha is 256 minus the low byte of transparency: 64 gives 192.
                                Raster.drawRectAlpha(x, y, widget.width, widget.height, color, 256 - (widget.transparency & 255));
                                if (!forceAll)
                                    continue widgetLoop;
                            }
                            Raster.fillRectAlpha(x, y, widget.width, widget.height, color, 256 - (255 & widget.transparency));
                            if (!forceAll)
                                continue widgetLoop;
                        }
                        // Text widgets pick a colour the same way as rectangles and may also swap
                        // in activeText.
                        if (widget.type == 4) {
                            TextRenderer renderer = widget.getFont(0);
                            if (renderer == null) {
                                if (!HeightMap.reportMissing)
                                    continue widgetLoop;
                                allDrawn = false;
                                if (!forceAll)
                                    continue widgetLoop;
                            }
                            Text label = widget.text;
                            int color;
                            colorPick:
                            {
                                if (!TextFactory.isActive(27389, widget)) {
                                    color = widget.textColor;
                                    if (!ResourceLoader.isHovered((byte) -70, mode, slot) || widget.hoverColor == 0)
                                        break colorPick;
                                    color = widget.hoverColor;
                                    if (!forceAll)
                                        break colorPick;
                                }
                                color = widget.activeColor;
                                if (ResourceLoader.isHovered((byte) 93, mode, slot) && widget.activeHoverColor != 0)
                                    color = widget.activeHoverColor;
                                // activeText replaces the label only when it is not empty.
                                if (widget.activeText.length(-19198) > 0)
                                    label = widget.activeText;
                            }
                            // Type-6 actions show the busy text in the normal colour while
                            // Text.inputOpen is set.
                            if (widget.actionType == 6 && Text.inputOpen) {
                                label = TaskQueue.waitLabel;
                                color = widget.textColor;
                            }
                            // At a raster height of exactly 479, 0xFFFF00 is drawn as 0x0000FF and
                            // 0x00C000 as 0xFFFFFF.
                            if (Raster.height == 479) {
                                if (color == 16776960)
                                    color = 255;
                                if (color == 49152)
                                    color = 16777215;
                            }
                            // The label is passed through WorldLoader.resolveText first, then
                            // wrapped within the widget box using its alignment and line height.
                            renderer.drawWrapped(WorldLoader.resolveText((byte) 121, widget, label), x, y, widget.width, widget.height, color, widget.shadow, widget.alignment, widget.verticalAlignment, widget.lineHeight);
                            if (!forceAll)
                                continue widgetLoop;
                        }
                        // Sprite widgets take the active or normal sprite according to
                        // TextFactory.isActive.
                        if (widget.type == 5) {
                            Bitmap sprite = widget.getSprite((byte) -61, TextFactory.isActive(27389, widget));
                            if (sprite != null) {
                                sprite.draw(x, y);
                                if (!forceAll)
                                    continue widgetLoop;
                            }
                            if (!HeightMap.reportMissing)
                                continue widgetLoop;
                            allDrawn = false;
                            if (!forceAll)
                                continue widgetLoop;
                        }
                        if (widget.type == 6) {
                            // Model widgets are drawn around the centre of the widget box, and the
                            // centre is reset after drawing.
                            Rasterizer3D.setCenter(x + widget.width / 2, widget.height / 2 + y);
                            // Both values drop 16 fraction bits, so zoom is scaled by the sine or
                            // cosine entry and then divided by 65536.
                            int scaleX = Rasterizer3D.sine[widget.rotationX] * widget.zoom >> 16;
                            int scaleY = widget.zoom * Rasterizer3D.cosine[widget.rotationX] >> 16;
                            // The active state picks both the animation and the model variant.
                            boolean alt = TextFactory.isActive(27389, widget);
                            int modelId;
                            if (!alt) {
                                modelId = widget.animationId;
                                if (forceAll)
                                    modelId = widget.activeAnimationId;
                            } else
                                modelId = widget.activeAnimationId;
                            Model model;
                            modelPick:
                            {
                                // Model type 5 builds its model from ModelSource.reservedBuffer
                                // instead of the widget.
                                if (widget.modelType == 5) {
                                    model = ModelSource.reservedBuffer.buildSprite(-1, -1, null, null, (byte) -119);
                                    if (!forceAll)
                                        break modelPick;
                                }
                                // For modelId -1 the model is built with
                                // no sequence loader and frame -1.
                                if (modelId == -1) {
                                    model = widget.getModel(-1, alt, GameState.localPlayer.modelBuilder, null, -1417194576);
                                    if (model != null || !HeightMap.reportMissing)
                                        break modelPick;
                                    allDrawn = false;
                                    if (!forceAll)
                                        break modelPick;
                                }
                                // Otherwise the sequence for modelId is looked up and the widget's
                                // current frame is used.
                                SceneLoader loader = SceneRenderer.getSequence(modelId, (byte) -128);
                                model = widget.getModel(widget.animationFrame, alt, GameState.localPlayer.modelBuilder, loader, -1417194576);
                                if (model == null && HeightMap.reportMissing)
                                    allDrawn = false;
                            }
                            // No model is drawn when none was found; only reportMissing decides
                            // whether that lowers the result.
                            if (model != null)
                                model.render(0, widget.rotationY, 0, widget.rotationX, 0, scaleX, scaleY);
                            Rasterizer3D.resetCenter();
                            if (!forceAll)
                                continue widgetLoop;
                        }
                        // Text grid of item names; width and height here count columns and rows,
                        // not pixels.
                        if (widget.type == 7) {
                            TextRenderer renderer = widget.getFont(0);
                            if (renderer == null) {
                                if (!HeightMap.reportMissing)
                                    continue widgetLoop;
                                allDrawn = false;
                                if (!forceAll)
                                    continue widgetLoop;
                            }
                            int slotIndex = 0;
                            for (int row = 0; forceAll && row == 0 || row < widget.height; row++) {
                                for (int column = 0; forceAll && column == 0 || column < widget.width; column++, slotIndex++) {
                                    // As in the sprite grid, slots with itemIds of 0 or below are
                                    // skipped.
                                    if (widget.itemIds[slotIndex] > 0) {
                                        ItemDefinition def = Catalog.item(widget.itemIds[slotIndex] - 1, 0);
                                        Text name = def.name;
                                        if (name == null)
                                            name = Overlay.nullText;
                                        // Stackable items, and items with an amount other than 1,
                                        // show the name, a separator and the formatted amount.
                                        if (def.stackable || widget.itemAmounts[slotIndex] != 1) {
                                            Text[] parts = {name, IntLookup.separator, client.formatCount(widget.itemAmounts[slotIndex], (byte) 53)};
                                            name = ModelCombiner.concat(parts, (byte) 115);
                                        }
                                        // Cells are 115 pixels plus paddingX wide and 12 plus
                                        // paddingY high.
                                        int cellX = x + (widget.paddingX + 115) * column;
                                        int cellY = y + (12 + widget.paddingY) * row;
                                        // Alignment 0 draws from the left, 1 centres, and any
                                        // other value right-aligns at cellX + width - 1.
                                        if (widget.alignment == 0) {
                                            renderer.drawColored(name, cellX, cellY, widget.textColor, widget.shadow);
                                            if (!forceAll)
                                                continue;
                                        }
                                        if (widget.alignment != 1) {
                                            renderer.drawRight(name, cellX - 1 + widget.width, cellY, widget.textColor, widget.shadow);
                                            if (forceAll) {
                                                renderer.drawTextCentered(name, cellX + (widget.width / 2), cellY, widget.textColor, widget.shadow);
                                            }
                                        } else
                                            renderer.drawTextCentered(name, cellX + (widget.width / 2), cellY, widget.textColor, widget.shadow);
                                    }
                                }
                            }
                        }
                        // Tooltip widgets draw only when PlayerAppearance.isAcceptedTarget accepts
                        // this slot and the current tooltip target matches.
                        if (widget.type == 8 && PlayerAppearance.isAcceptedTarget(31707, mode, slot)) {
                            if (TooltipState.currentTarget == ModelCombiner.tooltipTarget) {
                                int boxHeight = 0;
                                int width = 0;
                                TextRenderer font = ChatState.smallFont;
                                Text label = WorldLoader.resolveText((byte) 119, widget, widget.text);
                                // measure the tooltip lines
                                for (boolean first = forceAll; first || label.length(-19198) > 0; first = false) {
                                    // Each line ends at the next Session.maskText, and the two
                                    // characters from that position on are dropped before the next
                                    // line.
                                    int idx = label.indexOf(Session.maskText, 0);
                                    Text line;
                                    if (idx == -1) {
                                        line = label;
                                        label = ModelList.emptyText;
                                        if (forceAll) {
                                            line = label.substring(0, 0, idx);
                                            label = label.substringFrom(2 + idx, (byte) 110);
                                        }
                                    } else {
                                        line = label.substring(0, 0, idx);
                                        label = label.substringFrom(2 + idx, (byte) 110);
                                    }
                                    // The box width follows the widest line, and the height adds
                                    // baseline + 1 for each line.
                                    int nextWidth = font.textWidth(line);
                                    if (nextWidth > width)
                                        width = nextWidth;
                                    boxHeight += font.baseline + 1;
                                }
                                // Padding: 7 pixels of height and 6 of width.
                                boxHeight += 7;
                                width += 6;
                                // The box's right edge sits 5 pixels inside the widget's right
                                // edge, and its top 5 pixels below the widget.
                                int boxX = widget.width - width + (x - 5);
                                int boxY = widget.height + (y + 5);
                                // The box is pulled up to fit above clipBottom, then kept at least
                                // 5 pixels right of x.
                                if (boxHeight + boxY > clipBottom)
                                    boxY = clipBottom - boxHeight;
                                if (boxX < 5 + x)
                                    boxX = x + 5;
                                // The right-edge limit is applied last, so it wins: x 100, widget
                                // width 50 and box width 46 give boxX 99, which is raised to 105
                                // and kept unless 105 + 46 passes clipRight.
                                if (width + boxX > clipRight)
                                    boxX = clipRight - width;
                                // Pale yellow fill (0xFFFFA0) with a black outline.
                                Raster.fillRect(boxX, boxY, width, boxHeight, 16777120);
                                Raster.drawRect(boxX, boxY, width, boxHeight, 0);
                                Text text = widget.text;
                                // Lines are drawn in black, 3 pixels in from the box, starting
                                // baseline + 2 below its top.
                                int textY = boxY + font.baseline + 2;
                                text = WorldLoader.resolveText((byte) 127, widget, text);
                                for (boolean first = forceAll; first || text.length(-19198) > 0; first = false) {
                                    int idx = text.indexOf(Session.maskText, 0);
                                    Text line;
                                    if (idx != -1) {
                                        line = text.substring(0, 0, idx);
                                        text = text.substringFrom(idx + 2, (byte) 110);
                                        if (forceAll) {
                                            line = text;
                                            text = ModelList.emptyText;
                                        }
                                    } else {
                                        line = text;
                                        text = ModelList.emptyText;
                                    }
                                    font.drawColored(line, boxX + 3, textY, 0, false);
                                    textY += 1 + font.baseline;
                                }
                            }
                        }
                    }
                }
            }
            // False means at least one reported resource was missing, so the caller can redraw
            // later.
            return allDrawn;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "wa.A(" + targetIndex + ',' + groupIndex + ',' + originX + ',' + flag + ',' + mode + ',' + scrollY + ',' + originY + ',' + clipBottom + ',' + clipRight + ')');
        }
    }

    /**
     * Returns null when Session.tryLoadArchive fails, otherwise the entry array from
     * SpriteSequence.createEntryArray.
     */
    final static IndexedSprite[] loadEntries(CacheArchive archive, int fileId, int groupId, int flags) {
        try {
            archiveCalls++;
            // Any flags value other than 5 also sets serverError to null.
            if (flags != 5)
                serverError = null;
            if (!Session.tryLoadArchive(2151, groupId, archive, fileId))
                return null;
            return SpriteSequence.createEntryArray(false);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "wa.B(" + (archive != null ? "{...}" : "null") + ',' + fileId + ',' + groupId + ',' + flags + ')');
        }
    }

    static {
        // Runs after the defaultMessage initializer; it sets the texts that resetState later
        // clears.
        profileError = TextFactory.create(true, "Error loading your profile)3");
        connectionError = TextFactory.create(true, "Ung-Ultige Verbindung mit einem Anmelde)2Server)3");
        glowLabel = TextFactory.create(true, "glow1:");
        // activeLabel and glowLabel start as the same object, so clearing one field leaves the
        // other set.
        activeLabel = glowLabel;
        lilaLabel = TextFactory.create(true, "lila:");
        serverError = TextFactory.create(true, "Fehler bei der Verbindung zum Server)3");
        setupStage = 0;
        currentMessage = profileError;
        loadStage = 0;
    }

	static int statsText;

	static int windowText;

	/** The sidebar tab shown (0 to 13, ObjectDefinition.selectTabByClick), the inventory (3) at first. */
	static int currentTab = 3;

	/** The level that the experience in each of the 25 skills gives; interface scripts read it as LevelTable.levels. */
	static int[] skillLevels = new int[25];

	/** The interface open on the game screen (-1 for none). */
	static int modalId = -1;

	/** The interface shown in the chat box in place of the chat (-1 for none). */
	static int openId = -1;

	/** The end (9 characters) of a challenge request carrying its own words (packet 114). */
	static Text detailedTag = TextFactory.create(true, ":contest:");

	// The area's song (its group in the music archive), -1 for none.
	static int currentMusic = -1;
}
