/**
 * Holds one appearance (twelve slot codes, five colour indexes and an active flag), packs it into
 * a long key, and builds or reuses lit models for it through Ui.modelCache. setState installs a
 * layout, building a default from BodyPart definitions when none is given. setState, cycleSlot and
 * cycleValue each end by calling updateStateHash, whose key buildSprite then uses for lookups.
 * writeState sends the same state as bytes. When targetId is not -1, getKey, buildSprite and
 * buildDefaultSprite hand the work to a Locals definition instead. The static half turns menu
 * entries into outgoing packets and shared UI state, and also counts archive files, loads sprites
 * and flushes output.
 */
final class ActionHandler {
    /**
     * Key of the last model buildSprite built and stored in Ui.modelCache. When a newer layout
     * still has parts that are not ready, buildSprite returns the model stored under this key
     * instead of null. It is written only after a successful build, so a fallback hit leaves it
     * unchanged.
     */
    private long lastHash;

    private static Text flashPrefix;
    /**
     * Cache key for the current slots, offsets and active flag, rebuilt by updateStateHash. As a
     * field default it starts at 0, which updateStateHash treats as having no previous key, so the
     * first call evicts nothing. buildSprite copies it and adds any action overrides.
     */
    private long stateHash;

    /**
     * -1 means the model comes from slots and offsets. Any other value makes getKey, buildSprite
     * and buildDefaultSprite ignore the layout and use Locals.definition(targetId, ...) instead.
     * setState writes it, and refresh sets it back to -1 through setState.
     */
    private int targetId;
    /**
     * Five colour choices, one for each of the first five rows of CacheArchive.colors. Entry i
     * indexes colors[i], and 0 keeps that row's first colour. setState stores the caller's array
     * itself, so the caller sees the writes cycleValue makes. updateStateHash adds each entry into
     * a 3-bit field, so a value above 7 spills into the next field up.
     */
    private int[] offsets;
    /**
     * Twelve slot codes. 0 is empty, 256 to 511 is a BodyPart definition (code - 256), and 512 or
     * more is a Catalog item (code - 512). buildSprite, buildDefaultSprite and updateStateHash all
     * decode the codes this way. Codes from 1 to 255 fall in neither range and add no part. The
     * seven body categories sit at the positions SlotOrder.mapping gives.
     */
    private int[] slots;
    /**
     * Chooses the second group of body part categories (category i + 7 instead of i) in setState
     * and cycleSlot. It is also passed to the item model lookups, written as the first byte by
     * writeState, and used as the lowest bit of stateHash.
     */
    boolean active;

    /**
     * setCount, toggleCount, checkCount, writeCount, buildCount, moveCount, cycleCount, readCount,
     * actionCount, cleanupCount, flushCount, loadCount and spriteCount each count calls of one
     * method. In the same order those methods are setState, refresh, countMatches, writeState,
     * buildDefaultSprite, cycleSlot, cycleValue, getKey, handleMenuAction, updateStateHash,
     * flushOutput, loadSpritesIfReady and buildSprite.
     */
    static int setCount;

    static int toggleCount;

    /**
     * Allocated with 100 entries in the static block. It is set to null by buildSprite when its
     * guard is above -24, by buildDefaultSprite when its guard is 80 or less, and by clear.
     */
    static long cachedHashes[];

    static int checkCount;

    static Text flashText;

    static int writeCount;

    static Text listLoadedText;

    static int buildCount;

    static int moveCount;
    static int cycleCount;
    static int readCount;
    static Text backLeftFile;
    /**
     * Set to null by refresh when keepRequest is false, and by clear.
     */
    static Request request;
    static int reserved = 0;

    static int actionCount;
    static Cache cache;

    /**
     * writeState sets this to -94 when its guard is not -1704615600. cycleSlot sets it to -4 when
     * its guard flag is false.
     */
    static int sentinel;
    static int cleanupCount;
    /**
     * loadSpritesIfReady sets this to false whenever its guard is not 1330296878.
     */
    static boolean resetFlag;
    static int flushCount;
    static int spareValue;
    static int loadCount;
    /**
     * Starts at 0 from the static block. Only the component options of handleMenuAction change it,
     * to 1, 2 or 3. Every other option leaves it as it was.
     */
    static int clickKind;
    static int spriteCount;

    public ActionHandler() {}

    /**
     * Switches the active flag and rebuilds the default layout for the new value, keeping the same
     * offsets array. setState receives a null layout, so the whole layout is rebuilt from BodyPart
     * categories and any chosen parts or items are lost. targetId goes back to -1.
     */
    final void refresh(boolean state, boolean keepRequest) {
        try {
            toggleCount++;
            // Nothing changes when the flag already matches, so slots, targetId and the static
            // request are kept. toggleCount still counts the call.
            if (state == active) {
                return;
            }
            if (!keepRequest)
                request = null;
            // The guard -121 is below -100, so setState skips its cycleSlot step on this path.
            setState(state, offsets, null, (byte) -121, -1);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, ("hb.A(" + state + ',' + keepRequest + ')'));
        }
    }

    /**
     * Returns an int key for the current look. With targetId set, it is the definition's cacheKey
     * plus a fixed offset. Otherwise it packs four slots and two colour offsets, and ignores the
     * other slots, the other colours and active. Example: slots[1] = 258, slots[11] = 260 and
     * everything else 0 give 258 + (260 << 5) = 258 + 8320 = 8578.
     */
    final int getKey(int guard) {
        try {
            readCount++;
            // Throws ArithmeticException when (guard + 27) / 39 is 0, which is the case for guard
            // from -65 to 11, and the catch wraps it. For guard 12 the value is 39 / 39 = 1, so
            // the check passes.
            int check = 30 / ((guard + 27) / 39);
            if (-1 != targetId) {
                // Here the definition replaces the layout entirely, so slots and offsets are not
                // read.
                return Locals.definition(targetId, -13673).cacheKey + 305419896;
            }
            // The sum is slots[1] + (slots[11] << 5) +
            // (slots[8] << 10) + (slots[0] << 15) + (offsets[0] << 25) + (offsets[4] << 20),
            // computed in int with wraparound.
            return slots[1] + (slots[11] << 5) + (slots[8] << 10)
                    + ((slots[0] << 15) + ((offsets[0] << 25) + (offsets[4] << 20)));
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.B(" + guard + ')');
        }
    }

    /**
     * Returns a lit model for the current look, posed by up to two animations. It returns null
     * while parts are not ready and no earlier model is cached. action may override the part at
     * slot 5 (modelType) and slot 3 (colorId) for this call only. The key is adjusted to match, so
     * each override gets its own cache entry. The animations are applied through createPoly or
     * buildPair after the base model is found or built.
     */
    final Model buildSprite(int actionFrame, int sequenceFrame, SceneLoader sequence,
            SceneLoader action, byte guard) {
        boolean debug = client.flowFlag;
        try {
            spriteCount++;
            if (-1 != targetId) {
                return Locals.definition(targetId, -13673).getSceneModel(sequence, -50, sequenceFrame, actionFrame, action);
            }

            // Starts from the key of the unchanged layout. layout shares the slots array until an
            // override forces a copy.
            long updateHash = stateHash;
            int layout[] = slots;
            if (action != null
                    && (action.modelType >= 0 || action.colorId >= 0)) {
                // Copies before overriding so that slots, and with it stateHash and later calls,
                // keep the real parts.
                layout = new int[12];
                for (int index = 0; index < 12; index++)
                    layout[index] = slots[index];
                if (action.modelType >= 0) {
                    // This adds (override - slots[5])
                    // << 8 in int and then widens it. An override equal to the current part leaves
                    // the key as it was.
                    updateHash += (long) (action.modelType - slots[5] << 8);
                    layout[5] = action.modelType;
                }
                if (action.colorId >= 0) {
                    // Uses the same scheme at bit 16 for slot 3. Example: slots[3] = 260 and
                    // colorId 255 add (255 - 260) << 16 = -327680, and layout[3] becomes 255. That
                    // code is below 256, so it adds no part in the loops below.
                    updateHash += (long) (action.colorId - slots[3] << 16);
                    layout[3] = action.colorId;
                }
            }

            // A hit skips both the readiness check and the build. The cached model object itself
            // is what the animation calls below receive.
            Model model = (Model) Ui.modelCache.get(updateHash, 3);
            if (model == null) {
                boolean missing = false;
                // Every slot's data must be ready before a build. Body parts are checked with
                // isLoaded, and items with isModelReady for the current active value. Slots below
                // 256 are skipped. One unready slot marks the layout missing, but the loop still
                // checks all twelve.
                for (int index = 0; index < 12; index++) {
                    int slot = layout[index];
                    if (slot >= 256 && slot < 512 && !Overlay.loadDefinition(slot - 256, false)
                            .isLoaded(27142))
                        missing = true;
                    if (slot >= 512
                            && !Catalog.item(slot - 512, 0)
                                    .isModelReady(-85, active))
                        missing = true;
                }

                // While parts load, the previous look is kept. null is returned only if no model
                // is stored under lastHash either.
                if (missing) {
                    // fall back to the last model that was fully built
                    if (lastHash != -1L)
                        model = (Model) Ui.modelCache.get(lastHash, -128);
                    if (model == null)
                        return null;
                }
                // Reached with a null model only when nothing was missing. A model found by the
                // fallback skips this build, and lastHash keeps its value.
                if (model == null) {
                    // parts is filled from index 0 with only the non-null models. Empty slots and
                    // parts whose model call returns null are left out, so count ends anywhere
                    // from 0 to 12 and says how far the array is filled.
                    Model[] parts = new Model[12];
                    int count = 0;
                    for (int index = 0; index < 12; index++) {
                        int slot = layout[index];
                        if (slot >= 256 && slot < 512) {
                            Model part = Overlay.loadDefinition(slot - 256, false)
                                    .model(4048);
                            if (null != part)
                                parts[count++] = part;
                        }

                        if (slot >= 512) {
                            Model part = Catalog.item(slot - 512, 0)
                                    .getCombinedModel(active, false);
                            if (part != null)
                                parts[count++] = part;
                        }
                    }

                    model = new Model(parts, count);
                    // Only the first five colour rows are recoloured, one for each offsets entry.
                    // Row i maps its base colour colors[i][0] to colors[i][offsets[i]]. An offset
                    // of 0 would map the colour to itself, so it is skipped.
                    for (int index = 0; index < 5; index++) {
                        if (offsets[index] != 0) {
                            model.recolor(CacheArchive.colors[index][0],
                                    CacheArchive.colors[index][offsets[index]]);
                            if (index == 1)
                                model.recolor(Palette.secondaryColors[0],
                                        Palette.secondaryColors[offsets[index]]);
                        }
                    }

                    // The model is prepared and lit once, before it goes into the cache, so later
                    // cache hits are returned without lighting again.
                    model.prepare();
                    model.light(64, 850, -30, -50, -30, true);
                    // Stored under the key that includes any overrides. That key becomes the
                    // fallback for later calls whose parts are not ready.
                    Ui.modelCache.put(updateHash, model, 304);
                    lastHash = updateHash;
                }
            }
            // A guard above -24 also drops the static cachedHashes array. The model returned is
            // not affected.
            if (guard > -24)
                cachedHashes = null;
            // With no animation, the base model from the cache or the build is returned as is.
            if (action == null && sequence == null) {
                return model;
            }
            Model result;
            // With exactly one animation, createPoly applies it to the base model at that
            // animation's own frame. When client.flowFlag is false, each branch returns its result
            // at once. When the flag is set, control goes on to the next call.
            if (action == null || sequence == null) {
                if (action != null) {
                    result = action.createPoly((byte) -54, model, actionFrame);
                    if (!debug)
                        return result;
                }
                result = sequence.createPoly((byte) -118, model, sequenceFrame);
                if (!debug)
                    return result;
            }
            // With both animations, action.buildPair combines them on the base model, each at its
            // own frame.
            result = action.buildPair(sequence, sequenceFrame, model, actionFrame, (byte) 97);
            return result;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.M(" + actionFrame + ',' + sequenceFrame + ',' + (sequence != null ? "{...}" : "null") + ',' + (action != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    // Packs the body part slots, colours and gender into the model cache key.
    private void updateStateHash(int guard) {
        try {
            long previous = stateHash;
            cleanupCount++;
            // Positions 5 and 9 are swapped for the packing and swapped back after it, so callers
            // see slots unchanged once the method returns.
            int tmp1 = slots[5];
            slots[5] = slots[9];
            slots[9] = tmp1;
            stateHash = 0L;
            // Throws ArithmeticException when (guard + 55) / 42 is 0, which is the case for guard
            // from -96 to -14. The callers pass -1 (54 / 42 = 1), and -101 and -114 (both -1 after
            // truncation), so none of them reaches the exception.
            int check = 3 / ((guard + 55) / 42);
            // Each slot gets a 4-bit step: the key shifts left by 4, then the whole code - 256 is
            // added with no mask. A value above 15 therefore runs into the fields of earlier
            // slots. Empty slots and codes below 256 add nothing but still shift. Item codes add
            // code - 256, which is 256 or more.
            for (int index = 0; index < 12; index++) {
                stateHash <<= 4;
                if (slots[index] >= 256)
                    stateHash += (long) (slots[index] - 256);
            }

            // This line adds (slots[0] - 256) >> 4
            // and the next adds (slots[1] - 256) >> 8. Both land in the low bits, which the colour
            // and flag shifts then move up by 16.
            if (slots[0] >= 256)
                stateHash += (long) (slots[0] - 256 >> 4);
            if (slots[1] >= 256)
                stateHash += (long) (slots[1] - 256 >> 8);
            // Five colour fields of 3 bits each, then one bit for active below. Example: only
            // slots[11] = 258, all offsets 0, active true. After the slot loop the key is 2, and
            // the swap does not touch slot 11. The colour shifts make it 2 << 15 = 65536, and the
            // last step gives 65536 * 2 + 1 = 131073.
            for (int index = 0; index < 5; index++) {
                stateHash <<= 3;
                stateHash += (long) offsets[index];
            }

            stateHash <<= 1;
            stateHash += (long) (active ? 1 : 0);
            // Restores positions 5 and 9. At this point slots[5] still holds the old slots[9], and
            // tmp1 holds the old slots[5].
            slots[9] = slots[5];
            slots[5] = tmp1;
            // A changed key evicts the model built for the old key from Ui.modelCache. When
            // lastHash equals that old key, this also removes the entry buildSprite falls back to.
            // buildSprite then returns null until the new parts are ready.
            if (previous != 0L && previous != stateHash) {
                Ui.modelCache.remove(previous, (byte) -26);
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.H(" + guard + ')');
        }
    }

    /**
     * Installs a look: the layout (or a default when it is null), the offsets array, targetId and
     * active, then recomputes stateHash. Both arrays are stored by reference, not copied.
     */
    final void setState(boolean active, int[] offsets, int[] layout,
            byte guard, int targetId) {
        try {
            // Builds the default layout from the active argument, because the field is only
            // updated further down. For each of the seven categories, the lowest-numbered visible
            // BodyPart whose category is i (or i + 7 when active) goes to SlotOrder.mapping[i] as
            // 256 + id. A category with no match stays 0, and so do positions that no mapping
            // entry names.
            if (layout == null) {
                layout = new int[12];
                for (int i = 0; i < 7; i++) {
                    for (int part = 0; part < Limits.bodyPartCount; part++) {
                        BodyPart bodyPart = Overlay.loadDefinition(part, false);
                        if (bodyPart != null && !bodyPart.hidden
                                && i + (active ? 7 : 0) == bodyPart.category) {
                            // The break keeps the first match, so definition order decides which
                            // part is the default.
                            layout[SlotOrder.mapping[i]] = 256 + part;
                            break;
                        }
                    }
                }
            }
            slots = layout;
            setCount++;
            this.offsets = offsets;
            // When this runs, it works on the new slots but with the old active and targetId,
            // because those are assigned after it. refresh passes -121, which skips the call.
            if (guard >= -100)
                cycleSlot(-122, false, true);
            // active must be set before updateStateHash, because the key's lowest bit is the
            // active flag. slots and offsets must also be in place first, because the hash reads
            // them.
            this.targetId = targetId;
            this.active = active;
            updateStateHash(-1);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.E(" + active + ',' + (offsets != null ? "{...}" : "null") + ',' + (layout != null ? "{...}" : "null") + ',' + guard + ',' + targetId + ')');
        }
    }

    /**
     * Builds a model from each slot's head model, recoloured like buildSprite. It returns null if
     * any slot's head data is not ready. There is no cache lookup and no prepare or light step.
     * With targetId set, the definition's buildModel result is returned instead.
     */
    final Model buildDefaultSprite(int guard) {
        try {
            buildCount++;
            if (-1 != targetId) {
                return Locals.definition(targetId, -13673).buildModel(0);
            }
            // Unlike buildSprite there is no fallback. One body part failing isHeadReady, or one
            // item failing isAnimationReady, makes the whole call return null.
            boolean missing = false;
            for (int index = 0; index < 12; index++) {
                int slot = slots[index];
                if (slot >= 256 && slot < 512
                        && !Overlay.loadDefinition(slot - 256, false).isHeadReady(6))
                    missing = true;
                if (slot >= 512
                        && !Catalog.item(slot - 512, 0)
                                .isAnimationReady(active, -1))
                    missing = true;
            }

            if (missing)
                return null;
            Model[] parts = new Model[12];
            int count = 0;
            for (int index = 0; index < 12; index++) {
                int slot = slots[index];
                if (slot >= 256 && slot < 512) {
                    Model part = Overlay.loadDefinition(slot - 256, false)
                            .headModel((byte) -104);
                    if (part != null)
                        parts[count++] = part;
                }

                if (slot >= 512) {
                    Model part = Catalog.item(slot - 512, 0)
                            .getHeadModel(active, 2);
                    if (null != part)
                        parts[count++] = part;
                }
            }

            // A new Model is built on every call and nothing is stored, so repeated calls repeat
            // the work.
            Model model = new Model(parts, count);
            // A guard of 80 or less also drops cachedHashes. The model is not affected.
            if (guard <= 80)
                cachedHashes = null;
            for (int index = 0; index < 5; index++) {
                if (offsets[index] != 0) {
                    model.recolor(CacheArchive.colors[index][0],
                            CacheArchive.colors[index][offsets[index]]);
                    // Only index 1 also recolours the secondary palette, matching the recolour in
                    // buildSprite.
                    if (1 == index)
                        model.recolor(Palette.secondaryColors[0],
                                Palette.secondaryColors[offsets[index]]);
                }
            }

            return model;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.I(" + guard + ')');
        }
    }

    /**
     * Writes the look as single bytes: active (1 or 0), one byte per category in SlotOrder.mapping
     * order, then the five offsets. That is 13 bytes in all when client.flowFlag is false. A
     * reader of this packet has to follow the same order.
     */
    final void writeState(int guard, PacketBuffer packet) {
        boolean debug = client.flowFlag;
        try {
            writeCount++;
            packet.writeByte((byte) 88, active ? 1 : 0);
            for (int index = 0; index < 7; index++) {
                // A body part is sent as its id, so code 258 goes out as 2. An empty slot goes out
                // as -1. When client.flowFlag is set, an empty slot is followed by a second byte
                // of 0 - 256.
                int slot = slots[SlotOrder.mapping[index]];
                if (slot == 0) {
                    packet.writeByte((byte) 88, -1);
                    if (debug)
                        packet.writeByte((byte) 88, slot - 256);
                } else {
                    packet.writeByte((byte) 88, slot - 256);
                }
            }

            // Only a guard other than -1704615600 touches sentinel. The bytes written do not
            // depend on the guard.
            if (-1704615600 != guard)
                sentinel = -94;
            // Offsets are written as they are, with no range check here. cycleValue is what keeps
            // each one inside its colour row.
            for (int index = 0; index < 5; index++)
                packet.writeByte((byte) 88, offsets[index]);

        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.C(" + guard + ','
                    + (packet != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Moves one category (part, 0 to 6) to the next or previous visible BodyPart of the same
     * category, wrapping within 0 to Limits.bodyPartCount - 1, and then rehashes.
     */
    final void cycleSlot(int part, boolean forward, boolean guard) {
        try {
            moveCount++;
            // Category 1 is left alone while active is true, and an empty category (slot 0) has
            // nothing to step from. In both cases stateHash is not recomputed.
            if (part == 1 && active)
                return;
            int slot = slots[SlotOrder.mapping[part]];
            if (slot == 0)
                return;
            if (!guard)
                sentinel = -4;
            slot -= 256;
            // The do loop moves at least once and stops at the first visible definition whose
            // category is part, or part + 7 when active. If the current part is the only match,
            // the loop comes back round to it and the slot ends unchanged. Example with 10
            // definitions: id 9 stepping forward reaches the limit, so id 0 is tried next. The
            // outer loop runs once.
            while (true) {
                BodyPart bodyPart;
                do {
                    if (forward) {
                        slot++;
                        if (slot >= Limits.bodyPartCount)
                            slot = 0;
                    } else {
                        slot--;
                        if (slot < 0)
                            slot = Limits.bodyPartCount - 1;
                    }
                    bodyPart = Overlay.loadDefinition(slot, false);
                } while (bodyPart == null || bodyPart.hidden || bodyPart.category != part
                        + (active ? 7 : 0));
                break;
            }

            // The chosen id is stored as 256 + id, which keeps it in the body part range that the
            // builders and the hash decode.
            slots[SlotOrder.mapping[part]] = 256 + slot;
            updateStateHash(-101);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.L(" + part + ',' + forward + ',' + guard + ')');
        }
    }

    /**
     * Moves offsets[index] forward or back through the row CacheArchive.colors[index], wrapping at
     * both ends, and then rehashes. Example for a row of 12: 11 forward becomes 0 (or stays 11
     * when client.flowFlag is set), and 0 backward becomes 11.
     */
    final void cycleValue(boolean forward, byte guard, int index) {
        try {
            cycleCount++;
            // Throws ArithmeticException when (-56 - guard) / 37 is 0, which is the case for guard
            // from -92 to -20. The catch wraps it, and offsets is left as it was.
            int check = -75 % ((-56 - guard) / 37);
            int value = offsets[index];
            if (forward) {
                value++;
                if (value >= CacheArchive.colors[index].length) {
                    value = 0;
                    if (client.flowFlag)
                        value = CacheArchive.colors[index].length - 1;
                }
            } else {
                value--;
                if (value < 0)
                    value = CacheArchive.colors[index].length - 1;
            }
            offsets[index] = value;
            updateStateHash(-114);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.G(" + forward + ',' + guard + ',' + index + ')');
        }
    }

    /**
     * Counts how many of a fixed set of named files exist in archive under Labels.rootName. The
     * first eleven are checked in every call. With full false, the method then returns -54 instead
     * of the count. A count is never negative, so -54 only tells the caller that full was false.
     * With full true, eight more files are checked and the result runs from 0 to 19.
     */
    static final int countMatches(boolean full, CacheArchive archive) {
        try {
            checkCount++;
            int total = 0;
            if (archive.contains(MenuIds.iconFile, Labels.rootName, (byte) -71))
                total++;
            if (archive.contains(Messages.frameFile, Labels.rootName, (byte) -88))
                total++;
            if (archive.contains(Frames.panelFile, Labels.rootName, (byte) -31))
                total++;
            if (archive.contains(Bookkeeping.buttonFile, Labels.rootName, (byte) -96))
                total++;
            if (archive.contains(Scrolls.scrollFile, Labels.rootName, (byte) -116))
                total++;
            if (archive.contains(Prompt.mapFile, Labels.rootName, (byte) -12))
                total++;
            if (archive.contains(backLeftFile, Labels.rootName, (byte) -62))
                total++;
            if (archive.contains(Corners.cornerFile, Labels.rootName, (byte) -32))
                total++;
            if (archive.contains(ContactList.tabFile, Labels.rootName, (byte) -36))
                total++;
            if (archive.contains(BodyPart.bodyFile, Labels.rootName, (byte) -65))
                total++;
            if (archive.contains(World.titleFile, Labels.rootName, (byte) -98))
                total++;
            if (!full)
                return -54;
            if (archive.contains(Labels.logoFile, Labels.rootName, (byte) -97))
                total++;
            // This one entry is looked up through hasFileByName rather than contains. It still
            // adds one to the count.
            if (archive.hasFileByName(SceneLoader.fontFile, Labels.rootName, (byte) -24))
                total++;
            if (archive.contains(MenuColumns.listFile, Labels.rootName, (byte) -58))
                total++;
            if (archive.contains(Tabs.headerFile, Labels.rootName, (byte) -108))
                total++;
            if (archive.contains(Locals.footerFile, Labels.rootName, (byte) -92))
                total++;
            if (archive.contains(Text.labelFile, Labels.rootName, (byte) -29))
                total++;
            if (archive.contains(Tracker.borderFile, Labels.rootName, (byte) -50))
                total++;
            if (archive.contains(Theme.badgeFile, Labels.rootName, (byte) -58))
                total++;
            return total;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.D(" + full + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns the sprites from Assets.loadSprites once Session.tryLoadArchive reports the given
     * group and file of archive as loaded, and null while it reports false.
     */
    static final Sprite[] loadSpritesIfReady(int guard, int fileId, CacheArchive archive, int groupId) {
        try {
            if (guard != 1330296878)
                resetFlag = false;
            loadCount++;
            // The guard also feeds this call's first argument after an XOR with a fixed mask, so
            // it affects the load request as well as resetFlag.
            if (!Session.tryLoadArchive(guard ^ 0x4f4ab049, groupId, archive, fileId))
                return null;
            // loadSprites receives no archive or ids here. It is reached only after tryLoadArchive
            // returned true.
            return Assets.loadSprites(107);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.J(" + guard + ',' + fileId + ','
                    + (archive != null ? "{...}" : "null") + ',' + groupId + ')');
        }
    }

    /**
     * Flushes Streams.writer. Any guard other than 30392 first runs clear, which nulls several
     * static Text fields, request, cache and cachedHashes. handleMenuAction calls this with 46, so
     * each menu action with an index of 0 or more and a guard other than 25 ends up clearing those
     * statics.
     */
    static final void flushOutput(int guard) {
        try {
            flushCount++;
            if (guard != 30392)
                clear((byte) -11);
            Streams.writer.flush((byte) 114);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.K(" + guard + ')');
        }
    }

    // Runs the menu entry at the given index and sends the matching packet.
    final static void handleMenuAction(int menuIndex, byte guard) {
        // Dispatches on the option code. The blocks are separate ifs, not else-ifs, but each
        // option value belongs to one block, so only one of them acts. Options 46 and 49 return
        // from inside their block and skip the redraw checks at the end. Entity options look up a
        // player or NPC by tertiary and walk to it. Tile options walk to primary and secondary.
        // Object options call WorldLoader.walkToObject. Component options record the click for
        // clickKind.
        final boolean debug = client.flowFlag;
        try {
            actionCount++;
            // A negative index does nothing but count the call. clear calls this with -41 and so
            // only increments actionCount.
            if (menuIndex >= 0) {
                // The four arrays run in parallel, all indexed by menuIndex: the option code and
                // its three arguments. For tile options, primary and secondary are local
                // coordinates. For entity options, tertiary is the player or NPC index. For
                // component options, secondary is the component id.
                int option = Menu.actionTypes[menuIndex];
                int primary = MenuArgs.primaryArgs[menuIndex];
                int secondary = MenuColumns.secondaryArgs[menuIndex];
                int tertiary = MenuIds.tertiaryArgs[menuIndex];
                // Codes of 2000 and up are reduced by 2000, so 2003 runs the same block as 3.
                if (option >= 2000)
                    option -= 2000;
                // Any option except 1006 cancels an open input dialog and sets the chatbox redraw
                // flag.
                if (Dialogs.inputDialogState != 0 && option != 1006) {
                    Dialogs.inputDialogState = 0;
                    Chatbox.redrawNeeded = true;
                }

                // Component option: packet 135 carries tertiary, primary and secondary. The click
                // is then recorded in Selection.lastPrimary, GameObjectDef.lastSecondary and
                // clickKind, and Entities.clickTimer is reset. Options 38, 11, 39, 28, 9, 56, 53,
                // 18, 1001, 52, 40 and 50 follow the same recording steps, each with its own
                // packet.
                if (51 == option) {
                    Connection.out.startPacket(guard ^ 0xffffff9c, 135);
                    Streams.option51Count++;
                    Connection.out.putShort(true, tertiary);
                    Connection.out.putHalf(primary, 121);
                    Connection.out.putValue(secondary, 0);
                    Selection.lastPrimary = primary;
                    clickKind = 2;
                    GameObjectDef.lastSecondary = secondary;
                    // secondary >> 16 is compared with both keys.
                    // clickKind ends as 1 for the primary key, 3 for the secondary and 2
                    // otherwise. The secondary test comes last, so it wins if both match. The
                    // other component options repeat this rule.
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (secondary >> 16 == WindowPainter.openId)
                        clickKind = 3;
                    Entities.clickTimer = 0;
                }
                // Sends packet 122 without any path search. The mouse position is still recorded
                // as the click target, with Indicator.state 2.
                if (1002 == option) {
                    Palette.walkStep = 0;
                    Sequence.targetX = World.mouseX;
                    Target.targetY = Input.mouseY;
                    Connection.option1002Count++;
                    Indicator.state = 2;
                    Connection.out.startPacket(88, 122);
                    // The packet carries bits 14 to 28
                    // of tertiary. The other tile options use the same (tertiary >> 14) & 0x7fff form.
                    Connection.out.putHalf(0x7fff & tertiary >> 14, 95 + guard);
                }
                // Button toggle: packet 41 carries the component id. If the component's first
                // script starts with the value 5, the ChatState.configCache entry at scripts[0][1]
                // becomes 1 - value (0 becomes 1, 1 becomes 0) and Settings.apply runs for it. A
                // component without scripts only sends the packet.
                if (15 == option) {
                    MenuArgs.buttonCount++;
                    Connection.out.startPacket(-116, 41);
                    Connection.out.putId(secondary, (byte) 7);
                    UiConfig component = ErrorWrapper.getComponent(65535, secondary);
                    if (component.scripts != null
                            && 5 == component.scripts[0][0]) {
                        int varp = component.scripts[0][1];
                        ChatState.configCache[varp] = 1 - ChatState.configCache[varp];
                        Settings.apply(varp, 0);
                        Camera.redrawTabs = true;
                    }
                }
                // Entity option on a player. Nothing happens when players[tertiary] is null.
                // Otherwise a path to the player's first path tile is sought, the mouse position
                // is stored as the click target, and packet 208 sends the index and
                // Selection.selectedItem. Players in options 35, 32, 26, 21, 6 and 47, and NPCs in
                // options 29, 20, 24, 37, 16, 45 and 4, follow this shape.
                if (19 == option) {
                    PlayerAppearance mob = ErrorWrapper.players[tertiary];
                    if (mob != null) {
                        Journal.option19Count++;
                        PathFinder.findPath(
                                (byte) 79, 0, 0, mob.pathX[0],
                                1, 0, false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], mob.pathY[0]);
                        Sequence.targetX = World.mouseX;
                        Indicator.state = 2;
                        Target.targetY = Input.mouseY;
                        Palette.walkStep = 0;
                        Connection.out.startPacket(guard - 21, 208);
                        Connection.out.putWord(-128, tertiary);
                        Connection.out.putId(Selection.selectedItem, (byte) 7);
                    }
                }
                // Tile option: findPath to (primary, secondary) is tried with one set of flags
                // and, when it returns false, again with the other, so a failed first search gets
                // a second try. The local tile is then sent as absolute coordinates. Options 27,
                // 1, 48, 30, 10 and 43 use the same two-try walk.
                if (17 == option) {
                    Tracker.option17Count++;
                    if (!PathFinder.findPath(
                            (byte) 24, 0, 0, primary, 0, 0,
                            false, 2, Locals.self.pathY[0],
                            0, Locals.self.pathX[0], secondary)) {
                        PathFinder.findPath(
                                (byte) 96, 0, 0, primary, 1, 0,
                                false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], secondary);
                    }
                    Target.targetY = Input.mouseY;
                    Sequence.targetX = World.mouseX;
                    Indicator.state = 2;
                    Palette.walkStep = 0;
                    Connection.out.startPacket(-116, 234);
                    // Local coordinates become absolute by adding BodyPart.baseX and
                    // CacheArchive.baseY.
                    Connection.out.putHalf(primary + BodyPart.baseX, guard ^ 0x77);
                    Utils.outStream.writeShortPair(true, secondary + CacheArchive.baseY);
                    Connection.out.putValue(Selection.selectedItem, 0);
                    Connection.out.putHalf(tertiary, 119);
                }
                if (38 == option) {
                    Connection.out.startPacket(-113, 59);
                    Connection.out.putHalf(primary, guard ^ 0x69);
                    Connection.out.putShort(true, tertiary);
                    Connection.out.putId(secondary, (byte) 7);
                    clickKind = 2;
                    GameObjectDef.lastSecondary = secondary;
                    Entities.clickTimer = 0;
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (secondary >> 16 == WindowPainter.openId)
                        clickKind = 3;
                    Selection.lastPrimary = primary;
                    Bookkeeping.option38Count++;
                }
                // Sits between the option blocks, so it runs for every option whenever guard is
                // not 25, including options 46 and 49 before they return. flushOutput(46) also
                // runs clear.
                if (25 != guard)
                    flushOutput(46);
                // Option 54 only closes panels, with an argument derived from guard.
                if (54 == option)
                    Panels.close(guard ^ 0xffffffb8);
                if (11 == option) {
                    Tabs.option11Count++;
                    Connection.out.startPacket(-115, 43);
                    Connection.out.putMedium((byte) 68, secondary);
                    Connection.out.putNumber(primary, 984693608);
                    Connection.out.putHalf(tertiary, 110);
                    GameObjectDef.lastSecondary = secondary;
                    Selection.lastPrimary = primary;
                    Entities.clickTimer = 0;
                    clickKind = 2;
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (secondary >> 16 == WindowPainter.openId)
                        clickKind = 3;
                }
                if (39 == option) {
                    Connection.out.startPacket(-111, 108);
                    Chat.option39Count++;
                    Connection.out.putWord(-128, primary);
                    Connection.out.putMedium((byte) -80, secondary);
                    Connection.out.putShort(true, tertiary);
                    clickKind = 2;
                    GameObjectDef.lastSecondary = secondary;
                    Selection.lastPrimary = primary;
                    Entities.clickTimer = 0;
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (secondary >> 16 == WindowPainter.openId)
                        clickKind = 3;
                }
                // Sends the values stored by option 46 (Movement.storedPrimary,
                // Stored.storedSecondary and MenuIds.storedTertiary) together with the player
                // index. Options 28, 5, 45 and 43 send the same stored values with their own
                // target.
                if (35 == option) {
                    PlayerAppearance mob = ErrorWrapper.players[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 12, 0, 0, mob.pathX[0],
                                1, 0, false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], mob.pathY[0]);
                        Indicator.state = 2;
                        TerrainRenderer.option35Count++;
                        Sequence.targetX = World.mouseX;
                        Target.targetY = Input.mouseY;
                        Palette.walkStep = 0;
                        Connection.out.startPacket(-121, 117);
                        Connection.out.putWord(-128, MenuIds.storedTertiary);
                        Connection.out.putValue(Stored.storedSecondary, 0);
                        Connection.out.putWord(-128, tertiary);
                        Connection.out.putHalf(Movement.storedPrimary, guard ^ 0x6e);
                    }
                }
                // Object option: WorldLoader.walkToObject starts the walk, then packet 29 sends
                // bits 14 to 28 of tertiary and the absolute tile. The packet goes out even when
                // walkToObject returns false, as it does for options 44, 7, 41 and 1003. Options
                // 36 and 5 send only when it returns true.
                if (13 == option) {
                    WorldLoader.walkToObject(secondary, primary, (byte) 52, tertiary);
                    Connection.out.startPacket(guard + 40, 29);
                    Ledger.option13Count++;
                    Connection.out.putWord(guard ^ 0xffffff99,
                            (tertiary >> 14) & 0x7fff);
                    Utils.outStream.writeShort(CacheArchive.baseY + secondary, 117);
                    Connection.out.putNumber(primary + BodyPart.baseX,
                            guard + 984693583);
                }
                if (29 == option) {
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 86, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], mob.pathY[0]);
                        Target.targetY = Input.mouseY;
                        Indicator.state = 2;
                        Sequence.targetX = World.mouseX;
                        Palette.walkStep = 0;
                        Target.option29Count++;
                        Connection.out.startPacket(5, 229);
                        Connection.out.putShort(true, tertiary);
                    }
                }
                if (28 == option) {
                    Connection.out.startPacket(88, 147);
                    Connection.out.putMedium((byte) 38, Stored.storedSecondary);
                    Connection.out.putHalf(primary, 127);
                    Bookkeeping.option28Count++;
                    Connection.out.putEntry(5, secondary);
                    Connection.out.putNumber(MenuIds.storedTertiary, 984693608);
                    Connection.out.putHalf(Movement.storedPrimary, guard ^ 0x6f);
                    Connection.out.putHalf(tertiary, 126);
                    Selection.lastPrimary = primary;
                    Entities.clickTimer = 0;
                    GameObjectDef.lastSecondary = secondary;
                    clickKind = 2;
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (secondary >> 16 == WindowPainter.openId)
                        clickKind = 3;
                }
                // The entry's label holds a name after Assets.delimiter. The text from five
                // characters past the delimiter is trimmed and turned into a long by encodeName,
                // and that long is what addFriend, addIgnore, removeFriend or removeIgnore
                // receives. A label without the delimiter does nothing.
                if (3 == option || 12 == option || option == 33
                        || option == 25) {
                    Text command = Catalog.menuLabels[menuIndex];
                    int index = command.indexOf(Assets.delimiter, 0);
                    if (index != -1) {
                        long hash = command.substring(5 + index, (byte) 110)
                                .trim(90).encodeName(true);
                        if (3 == option) {
                            GameWorld.addFriend(hash, 0);
                        }
                        if (option == 12) {
                            Session.addIgnore(hash, -10530);
                        }
                        if (33 == option) {
                            FriendList.removeFriend(guard ^ 0xffffdbe1, hash);
                        }
                        if (option == 25) {
                            GameObjectDef.removeIgnore(hash, (byte) 103);
                        }
                    }
                }
                if (option == 27) {
                    CacheArchive.option27Count++;
                    if (!PathFinder.findPath(
                            (byte) 97, 0, 0, primary, 0, 0,
                            false, 2, Locals.self.pathY[0], 0,
                            Locals.self.pathX[0], secondary)) {
                        PathFinder.findPath(
                                (byte) 20, 0, 0, primary, 1, 0,
                                false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], secondary);
                    }
                    Target.targetY = Input.mouseY;
                    Indicator.state = 2;
                    Sequence.targetX = World.mouseX;
                    Palette.walkStep = 0;
                    Connection.out.startPacket(-117, 116);
                    Connection.out.putNumber(BodyPart.baseX + primary, 984693608);
                    Utils.outStream.writeShortLE(-128, secondary + CacheArchive.baseY);
                    Connection.out.putNumber(tertiary, guard ^ 0x3ab13b71);
                }
                if (option == 44) {
                    WorldLoader.walkToObject(secondary, primary, (byte) 52, tertiary);
                    Connection.out.startPacket(guard ^ 0xffffff95, 72);
                    Tally.option44Count++;
                    Connection.out.putHalf(0x7fff & (tertiary >> 14),
                            guard ^ 0x60);
                    Connection.out.putShort(true, BodyPart.baseX + primary);
                    Utils.outStream.writeShortLE(guard - 153, secondary + CacheArchive.baseY);
                }
                if (32 == option) {
                    PlayerAppearance mob = ErrorWrapper.players[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 36, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], mob.pathY[0]);
                        Palette.walkStep = 0;
                        Indicator.state = 2;
                        Target.targetY = Input.mouseY;
                        Selection.option32Count++;
                        Sequence.targetX = World.mouseX;
                        Connection.out.startPacket(guard ^ 0xffffff96, 8);
                        Connection.out.putNumber(tertiary,
                                984693608);
                    }
                }
                if (option == 20) {
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (mob != null) {
                        Catalog.option20Count++;
                        PathFinder.findPath(
                                (byte) 68, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        Target.targetY = Input.mouseY;
                        Sequence.targetX = World.mouseX;
                        Indicator.state = 2;
                        Palette.walkStep = 0;
                        Connection.out.startPacket(guard ^ 0x73, 64);
                        Connection.out.putWord(-128, tertiary);
                        Connection.out.putMedium((byte) -88, Selection.selectedItem);
                    }
                }
                if (option == 26) {
                    PlayerAppearance mob = ErrorWrapper.players[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 51, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        Messages.option26Count++;
                        Sequence.targetX = World.mouseX;
                        Target.targetY = Input.mouseY;
                        Palette.walkStep = 0;
                        Indicator.state = 2;
                        Connection.out.startPacket(-107, 138);
                        Connection.out.putShort(true, tertiary);
                    }
                }
                if (9 == option) {
                    Census.option9Count++;
                    Connection.out.startPacket(-128, 216);
                    Connection.out.putEntry(guard ^ 0xffffff9e, secondary);
                    Connection.out.putWord(guard ^ 0xffffff99, primary);
                    Connection.out.putNumber(tertiary, 984693608);
                    Entities.clickTimer = 0;
                    clickKind = 2;
                    GameObjectDef.lastSecondary = secondary;
                    Selection.lastPrimary = primary;
                    if (secondary >> 16 == WindowPainter.modalId)
                        clickKind = 1;
                    if (WindowPainter.openId == secondary >> 16)
                        clickKind = 3;
                }
                if (1 == option) {
                    boolean walked = PathFinder.findPath(
                            (byte) 38, 0, 0, primary, 0, 0,
                            false, 2, Locals.self.pathY[0],
                            0, Locals.self.pathX[0], secondary);
                    Contacts.option1Count++;
                    if (!walked)
                        PathFinder.findPath(
                                (byte) 88, 0, 0, primary, 1, 0,
                                false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], secondary);
                    Target.targetY = Input.mouseY;
                    Sequence.targetX = World.mouseX;
                    Palette.walkStep = 0;
                    Indicator.state = 2;
                    Connection.out.startPacket(31, 254);
                    Connection.out.putNumber(tertiary,
                            984693608);
                    Utils.outStream.writeShort(secondary + CacheArchive.baseY, guard ^ 0x6c);
                    Connection.out.putWord(guard ^ 0xffffff99, primary + BodyPart.baseX);
                }
                // walkToObject's result gates the packet: when it returns false, nothing is sent.
                if (option == 36) if (WorldLoader.walkToObject(secondary, primary,
                        (byte) 52, tertiary)) {
                    Connection.out.startPacket(-125, 101);
                    Bookkeeping.option36Count++;
                    Connection.out.putNumber(0x7fff & (tertiary >> 14),
                            984693608);
                    Utils.outStream.writeShort(secondary + CacheArchive.baseY, 122);
                    Connection.out.putEntry(guard - 96, Selection.selectedItem);
                    Connection.out.putNumber(BodyPart.baseX + primary,
                            984693608);
                }
                if (2 == option) {
                    // With no menu open (GameScreen.debugEnabled) the marker goes at the mouse position less 4 on both
                    // axes. Otherwise it goes at primary and secondary with the same offset.
                    if (!GameScreen.debugEnabled) {
                        SceneLoader.scene.place(ArchiveTable.clickX - 4, LocaleText.clickY - 4);
                        if (debug)
                            SceneLoader.scene.place(primary - 4, secondary - 4);
                    } else
                        SceneLoader.scene.place(primary - 4, secondary - 4);
                }
                if (option == 48) {
                    Conversation.option48Count++;
                    if (!PathFinder.findPath(
                            (byte) 58, 0, 0, primary, 0, 0,
                            false, 2, Locals.self.pathY[0], 0,
                            Locals.self.pathX[0], secondary)) {
                        PathFinder.findPath(
                                (byte) 20, 0, 0, primary, 1, 0,
                                false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], secondary);
                    }
                    Sequence.targetX = World.mouseX;
                    Indicator.state = 2;
                    Palette.walkStep = 0;
                    Target.targetY = Input.mouseY;
                    Connection.out.startPacket(-124, 250);
                    Connection.out.putWord(-128, primary +
                            BodyPart.baseX);
                    Utils.outStream.writeShortPair(true, CacheArchive.baseY + secondary);
                    Connection.out.putNumber(tertiary,
                            984693608);
                }
                // Looks the encoded name up among the first FriendList.count entries of
                // FriendNames.hashes. id stays -1 when the name is not found, and then nothing
                // happens.
                if (23 == option) {
                    Text command = Catalog.menuLabels[menuIndex];
                    int index = command.indexOf(Assets.delimiter, 0);
                    if (index != -1) {
                        int id = -1;
                        long hash = command.substring(5 + index, (byte) 110)
                                .trim(90).encodeName(true);
                        // with the flow flag set the first entry is read before the bound is checked
                        boolean unchecked = debug;
                        for (int index2 = 0; unchecked || index2 < FriendList.count; index2++) {
                            unchecked = false;
                            if (hash == FriendNames.hashes[index2]) {
                                id = index2;
                                if (!debug)
                                    break;
                            }
                        }
                        // Only a contact whose FriendWorlds.worlds is above 0 opens the message
                        // prompt. chatMode 3 and partnerHash select that contact as the recipient.
                        if (id != -1 && FriendWorlds.worlds[id] > 0) {
                            TextFields.defaultTextAlias = ModelList.emptyText;
                            Chatbox.redrawNeeded = true;
                            WorldState.textEntryOpen = true;
                            Dialogs.inputDialogState = 0;
                            Friends.menuState = 3;
                            Messages.recipient = FriendNames.hashes[id];
                            // The prompt text joins LabelSet.messageText with the contact's
                            // display name from FriendList.names.
                            ModelList.selectedText = ModelCombiner.concat(new Text[] {
                                    LabelSet.messageText,
                                    FriendList.names[id]
                            }, (byte) 102);
                        }
                    }
                }
                // Finds a visible player by name. The label text after the delimiter is trimmed,
                // normalized and formatted, then compared, ignoring case, with each nameText among
                // the first GameObjectDef.playerCount indices of PlayerList.indices. Empty entries
                // and players with no name are skipped.
                if (14 == option || option == 34) {
                    Text command = Catalog.menuLabels[menuIndex];
                    int index = command.indexOf(Assets.delimiter, guard ^ 0x19);
                    if (index != -1) {
                        Text name = command
                                .substring(5 + index, (byte) 110)
                                .trim(65 + guard)
                                .normalized(-30765)
                                .formatName(1);
                        boolean found = false;
                        boolean unchecked = debug;
                        for (int index2 = 0; unchecked || index2 < GameObjectDef.playerCount; index2++) {
                            unchecked = false;
                            PlayerAppearance player = ErrorWrapper.players[PlayerList.indices[index2]];
                            if (player != null
                                    && player.nameText != null
                                    && player.nameText.equalsIgnoreCase(name, guard ^ 0x18)) {
                                PathFinder.findPath(
                                        (byte) 59, 0, 0,
                                        player.pathX[0], 1, 0, false, 2,
                                        Locals.self.pathY[0], 1,
                                        Locals.self.pathX[0], player.pathY[0]);
                                // Option 14 sends packet 235 with the player index, the same
                                // packet and counter as option 47. Option 34 sends packet 138, the
                                // same as option 26. Here the player is found by name instead of
                                // by tertiary.
                                if (14 == option) {
                                    Locals.option47Count++;
                                    Connection.out.startPacket(39, 235);
                                    Utils.outStream.writeShortPair(true, PlayerList.indices[index2]);
                                }
                                found = true;
                                if (34 != option)
                                    break;
                                Connection.out.startPacket(-13, 138);
                                Connection.out.putShort(
                                        true, PlayerList.indices[index2]);
                                Messages.option26Count++;
                                if (!debug)
                                    break;
                            }
                        }
                        // When no player has that name, a chat message joining
                        // GameWorld.lastMessage and the name is added instead.
                        if (!found)
                            ChatLog.addMessage(
                                    ModelList.emptyText, 0, guard - 26,
                                    ModelCombiner.concat(new Text[] { GameWorld.lastMessage, name },
                                            (byte) 111));
                    }
                }
                // Stores a selection: the three arguments are kept for options 35, 28, 5, 45 and
                // 43, which send them with their own target. The block returns before the final
                // redraw checks, so Flags.pendingUpdate stays 1 and BodyParts.pendingRefresh stays
                // 0 after this call.
                if (46 == option) {
                    Movement.storedPrimary = primary;
                    Stored.storedSecondary = secondary;
                    Flags.pendingUpdate = 1;
                    MenuIds.storedTertiary = tertiary;
                    Captions.selectionText = ModelCombiner.concat(
                            new Text[] { Screen.prefixText,
                                    Catalog.item(tertiary, 0).name, Assets.delimiter },
                            (byte) 126);
                    // If the join returns null, Captions.fallbackText is used, so selectionText is
                    // never left null here.
                    if (Captions.selectionText == null)
                        Captions.selectionText = Captions.fallbackText;
                    BodyParts.pendingRefresh = 0;
                    Camera.redrawTabs = true;
                    return;
                }
                selectTarget: {
                    if (31 == option) {
                        Text command = Catalog.menuLabels[menuIndex];
                        int index = command.indexOf(Assets.delimiter, 0);
                        if (index != -1) {
                            // An open interface blocks the report: the message to close it is
                            // shown and nothing else happens.
                            if (-1 != WindowPainter.modalId) {
                                ChatLog.addMessage(ModelList.emptyText, 0, -1, MixingRandom.lastMessage);
                                if (!debug)
                                    break selectTarget;
                            }
                            Panels.close(68);
                            // The report interface
                            // (Slots.freeSlot) opens with the name and no mute chosen.
                            if (Slots.freeSlot != -1) {
                                TextFields.nameInput = Messages.titlePrefix = Prompt.pendingText = command.substring(5 + index, (byte) 110)
                                        .trim(guard ^ 0x43);
                                World.enabled = Chat.inputActive = false;
                                client.selectedTarget = client.openDialogId = WindowPainter.modalId = Slots.freeSlot;
                            }
                        }
                    }
                }
                // Like option 36, this sends only when walkToObject returns true. Besides the
                // object's tile and bits 14 to 28 of tertiary, it carries the values stored by
                // option 46.
                if (5 == option) {
                    if (WorldLoader.walkToObject(secondary, primary,
                            (byte) 52, tertiary)) {
                        Connection.out.startPacket(36, 118);
                        Connection.out.putWord(guard - 153, Movement.storedPrimary);
                        Meter.option5Count++;
                        Connection.out.putShort(true, MenuIds.storedTertiary);
                        Utils.outStream.writeShort(CacheArchive.baseY + secondary, 113);
                        Connection.out.putValue(Stored.storedSecondary, 0);
                        Connection.out.putShort(true,
                                (tertiary >> 14) & 0x7fff);
                        Connection.out.putShort(true, primary +
                                BodyPart.baseX);
                    }
                }
                // Sends the NPC definition's cacheKey without walking. When the definition has
                // child ids, getChild chooses the one to use, and a null result sends nothing. The
                // click target is recorded even when the NPC slot is empty.
                if (option == 1005) {
                    Palette.walkStep = 0;
                    Indicator.state = 2;
                    Sequence.targetX = World.mouseX;
                    Target.targetY = Input.mouseY;
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (null != mob) {
                        GameObjectDef definition = mob.definition;
                        if (definition.childIds != null)
                            definition = definition.getChild((byte) -90);
                        if (definition != null) {
                            Connection.out.startPacket(92, 132);
                            Ticker.option1005Count++;
                            Utils.outStream.writeShortLE(-128, definition.cacheKey);
                        }
                    }
                }
                if (option == 7) {
                    WorldLoader.walkToObject(secondary, primary,
                            (byte) 52, tertiary);
                    Entities.option7Count++;
                    Connection.out.startPacket(-110, 225);
                    // The mask keeps bits 14 to 28 of tertiary, so after the shift this gives the same
                    // 15-bit value as the 0x7fff form used by the other tile options.
                    Connection.out.putWord(guard ^ 0xffffff99,
                            (tertiary & 0x1fffddfd) >> 14);
                    Utils.outStream.writeShortLE(-128, CacheArchive.baseY + secondary);
                    Connection.out.putNumber(primary +
                            BodyPart.baseX, 984693608);
                }
                if (option == 56) {
                    Connection.out.startPacket(93, 91);
                    Connection.out.putHalf(primary, guard + 87);
                    Menu.option56Count++;
                    Connection.out.putShort(true, tertiary);
                    Connection.out.putId(secondary, (byte) 7);
                    GameObjectDef.lastSecondary = secondary;
                    Entities.clickTimer = 0;
                    Selection.lastPrimary = primary;
                    clickKind = 2;
                    if (secondary >> 16 == WindowPainter.modalId)
                        clickKind = 1;
                    if (WindowPainter.openId == secondary >> 16)
                        clickKind = 3;
                }
                if (option == 21) {
                    PlayerAppearance mob = ErrorWrapper.players[tertiary];
                    if (mob != null) {
                        Loader.option21Count++;
                        PathFinder.findPath(
                                (byte) 100, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        Palette.walkStep = 0;
                        Sequence.targetX = World.mouseX;
                        Target.targetY = Input.mouseY;
                        Indicator.state = 2;
                        Connection.out.startPacket(86, 141);
                        Connection.out.putShort(true, tertiary);
                    }
                }
                // Object option whose packet goes out whatever walkToObject returns: the absolute
                // y, bits 14 to 28 of tertiary, then the absolute x.
                if (option == 41) {
                    WorldLoader.walkToObject(secondary, primary, (byte) 52, tertiary);
                    Connection.out.startPacket(3, 170);
                    Registers.option41Count++;
                    Utils.outStream.writeShort(CacheArchive.baseY + secondary, guard ^ 0x76);
                    Connection.out.putHalf(0x7fff & (tertiary >> 14), 125);
                    Connection.out.putShort(true, primary +
                            BodyPart.baseX);
                }
                if (30 == option) {
                    Gauge.option30Count++;
                    if (!PathFinder.findPath(
                            (byte) 94, 0, 0, primary, 0, 0,
                            false, 2, Locals.self.pathY[0], 0,
                            Locals.self.pathX[0], secondary)) {
                        PathFinder.findPath(
                                (byte) 109, 0, 0, primary, 1, 0,
                                false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], secondary);
                    }
                    Indicator.state = 2;
                    Target.targetY = Input.mouseY;
                    Palette.walkStep = 0;
                    Sequence.targetX = World.mouseX;
                    Connection.out.startPacket(guard - 139, 50);
                    Connection.out.putNumber(tertiary,
                            984693608);
                    Utils.outStream.writeShort(CacheArchive.baseY + secondary, 121);
                    Connection.out.putHalf(BodyPart.baseX + primary, 117);
                }
                // Packet 41 is the same one that options 15 and 8 send, and all three increment
                // MenuArgs.buttonCount.
                if (42 == option) {
                    UiConfig component = ErrorWrapper.getComponent(65535, secondary);
                    boolean allowed = true;
                    // Only when contentType is above 0 does
                    // the content action run (Screen.confirm), and a refusal sends nothing.
                    if (component.contentType > 0)
                        allowed = Screen.confirm(guard + 275,
                                component);
                    if (allowed) {
                        Connection.out.startPacket(guard ^ 0x7c, 41);
                        Connection.out.putId(secondary, (byte) 7);
                        MenuArgs.buttonCount++;
                    }
                }
                if (option == 10) {
                    Catalog.option10Count++;
                    if (!PathFinder.findPath(
                            (byte) 70, 0, 0, primary, 0, 0,
                            false, 2, Locals.self.pathY[0], 0,
                            Locals.self.pathX[0], secondary)) {
                        PathFinder.findPath(
                                (byte) 15, 0, 0, primary, 1, 0,
                                false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], secondary);
                    }
                    Indicator.state = 2;
                    Target.targetY = Input.mouseY;
                    Sequence.targetX = World.mouseX;
                    Palette.walkStep = 0;
                    Connection.out.startPacket(guard - 13, 144);
                    Connection.out.putShort(true, primary + BodyPart.baseX);
                    Connection.out.putNumber(tertiary,
                            984693608);
                    Utils.outStream.writeShortPair(true, CacheArchive.baseY + secondary);
                }
                if (24 == option) {
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 123, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        ContactList.option24Count++;
                        Indicator.state = 2;
                        Sequence.targetX = World.mouseX;
                        Target.targetY = Input.mouseY;
                        Palette.walkStep = 0;
                        Connection.out.startPacket(80, 177);
                        Connection.out.putShort(true, tertiary);
                    }
                }
                // Sends packet 13 with tertiary and no path search. It uses the same packet and
                // counter as the send branch of option 1001.
                if (1004 == option) {
                    Bookkeeping.option1004Count++;
                    Sequence.targetX = World.mouseX;
                    Indicator.state = 2;
                    Palette.walkStep = 0;
                    Target.targetY = Input.mouseY;
                    Connection.out.startPacket(-125, 13);
                    Connection.out.putShort(true, tertiary);
                }
                // Object option whose packet goes out whatever walkToObject returns: the absolute
                // x, bits 14 to 28 of tertiary, then the absolute y.
                if (option == 1003) {
                    Pathing.option1003Count++;
                    WorldLoader.walkToObject(secondary, primary, (byte) 52, tertiary);
                    Connection.out.startPacket(59, 150);
                    Connection.out.putHalf(primary + BodyPart.baseX, 117);
                    Connection.out.putHalf((tertiary >> 14) & 0x7fff, 124);
                    Utils.outStream.writeShort(CacheArchive.baseY + secondary, 115);
                }
                if (option == 37) {
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 114, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        TerrainRenderer.option37Count++;
                        Indicator.state = 2;
                        Sequence.targetX = World.mouseX;
                        Palette.walkStep = 0;
                        Target.targetY = Input.mouseY;
                        Connection.out.startPacket(29, 241);
                        Connection.out.putWord(guard ^ 0xffffff99, tertiary);
                    }
                }
                if (53 == option) {
                    Connection.out.startPacket(guard ^ 0x60, 111);
                    Prompt.option53Count++;
                    Connection.out.putHalf(tertiary, 117);
                    Connection.out.putEntry(123, secondary);
                    Connection.out.putShort(true, primary);
                    GameObjectDef.lastSecondary = secondary;
                    Selection.lastPrimary = primary;
                    Entities.clickTimer = 0;
                    clickKind = 2;
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (WindowPainter.openId == secondary >> 16)
                        clickKind = 3;
                }
                if (16 == option) {
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 93, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        Sequence.targetX = World.mouseX;
                        Ui.option16Count++;
                        Indicator.state = 2;
                        Palette.walkStep = 0;
                        Target.targetY = Input.mouseY;
                        Connection.out.startPacket(guard - 36, 153);
                        Connection.out.putNumber(tertiary,
                                984693608);
                    }
                }
                if (45 == option) {
                    // NPC counterpart of option 35: walks to the NPC and sends its index together
                    // with the values stored by option 46.
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (mob != null) {
                        SceneLoader.option45Count++;
                        PathFinder.findPath(
                                (byte) 109, 0, 0, mob.pathX[0],
                                1, 0, false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], mob.pathY[0]);
                        Sequence.targetX = World.mouseX;
                        Target.targetY = Input.mouseY;
                        Indicator.state = 2;
                        Palette.walkStep = 0;
                        Connection.out.startPacket(-125, 140);
                        Connection.out.putShort(true, MenuIds.storedTertiary);
                        Connection.out.putHalf(tertiary, guard ^ 0x61);
                        Connection.out.putWord(-128, Movement.storedPrimary);
                        Connection.out.putEntry(-26, Stored.storedSecondary);
                    }
                }
                if (6 == option) {
                    PlayerAppearance mob = ErrorWrapper.players[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 100, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        Entities.option6Count++;
                        Indicator.state = 2;
                        Target.targetY = Input.mouseY;
                        Sequence.targetX = World.mouseX;
                        Palette.walkStep = 0;
                        Connection.out.startPacket(-108, 62);
                        Connection.out.putShort(true, tertiary);
                    }
                }
                if (option == 18) {
                    GameObjectDef.option18Count++;
                    Connection.out.startPacket(-110, 120);
                    Connection.out.putHalf(tertiary, 119);
                    Connection.out.putId(secondary, (byte) 7);
                    Connection.out.putShort(true, primary);
                    Selection.lastPrimary = primary;
                    clickKind = 2;
                    GameObjectDef.lastSecondary = secondary;
                    if (secondary >> 16 == WindowPainter.modalId)
                        clickKind = 1;
                    if (secondary >> 16 == WindowPainter.openId)
                        clickKind = 3;
                    Entities.clickTimer = 0;
                }
                // While inputOpen is true, this option sends nothing.
                if (option == 22 && !Text.inputOpen) {
                    Connection.out.startPacket(-121, 73);
                    Text.requestSent = true;
                    Text.inputOpen = true;
                    Pathing.option22Count++;
                }
                if (4 == option) {
                    TerrainRenderer mob = NpcTable.npcs[tertiary];
                    if (mob != null) {
                        Entities.option4Count++;
                        PathFinder.findPath(
                                (byte) 93, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0],
                                1, Locals.self.pathX[0], mob.pathY[0]);
                        Palette.walkStep = 0;
                        Target.targetY = Input.mouseY;
                        Sequence.targetX = World.mouseX;
                        Indicator.state = 2;
                        Connection.out.startPacket(9, 231);
                        Connection.out.putNumber(tertiary,
                                guard + 984693583);
                    }
                }
                // Closes the interface held in CacheArchive.cachedIndex and resets that index to
                // -1.
                if (55 == option) {
                    ResourceLoader.closeInterface((byte) -86, CacheArchive.cachedIndex);
                    CacheArchive.cachedIndex = -1;
                    Chatbox.redrawNeeded = true;
                }
                // itemAmounts[primary] gives the count at the clicked position. The chat line
                // joins ModelLoader.toText of that count, Labels.countSeparator and the name of
                // item tertiary from Catalog.
                if (1001 == option) {
                    UiConfig component = ErrorWrapper.getComponent(65535, secondary);
                    // A quantity of 99999 is
                    // sent as packet 13, while 100000 only shows the formatted count and the item
                    // name. A null component sends without reading quantities.
                    if (component == null
                            || component.itemAmounts[primary] < 100000) {
                        Bookkeeping.option1004Count++;
                        Connection.out.startPacket(126, 13);
                        Connection.out.putShort(true, tertiary);
                        if (debug) {
                            ChatLog.addMessage(
                                    ModelList.emptyText, 0, guard - 26,
                                    ModelCombiner.concat(
                                            new Text[] {
                                                ModelLoader.toText(
                                                        22978,
                                                        component.itemAmounts[primary]),
                                                Labels.countSeparator,
                                                Catalog.item(tertiary, 0).name
                                            },
                                            (byte) 79));
                        }
                    } else {
                        ChatLog.addMessage(
                                ModelList.emptyText, 0, guard - 26,
                                ModelCombiner.concat(
                                        new Text[] {
                                            ModelLoader.toText(
                                                    22978,
                                                    component.itemAmounts[primary]),
                                            Labels.countSeparator,
                                            Catalog.item(tertiary, 0).name
                                        },
                                        (byte) 79));
                    }
                    GameObjectDef.lastSecondary = secondary;
                    Entities.clickTimer = 0;
                    Selection.lastPrimary = primary;
                    clickKind = 2;
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (WindowPainter.openId == secondary >> 16)
                        clickKind = 3;
                }
                // Sets rather than flips. When the first script starts with 5, the
                // ChatState.configCache entry at scripts[0][1] takes component.scriptValues[0],
                // and Settings.apply and the tab redraw run only if the value changed. Packet 41
                // is sent either way.
                if (option == 8) {
                    Connection.out.startPacket(-117, 41);
                    Connection.out.putId(secondary, (byte) 7);
                    MenuArgs.buttonCount++;
                    UiConfig component = ErrorWrapper.getComponent(65535, secondary);
                    if (component.scripts != null
                            && 5 == component.scripts[0][0]) {
                        int varp = component.scripts[0][1];
                        if (ChatState.configCache[varp] != component.scriptValues[0]) {
                            ChatState.configCache[varp] = component.scriptValues[0];
                            Settings.apply(varp, 0);
                            Camera.redrawTabs = true;
                        }
                    }
                }
                // Selects a component: its targetMask and selectMode become current, and secondary
                // becomes Selection.selectedItem, which options 19, 17, 20, 36 and 52 later send.
                // Like option 46 it returns early, so BodyParts.pendingRefresh stays 1 and
                // Flags.pendingUpdate stays 0.
                if (option == 49) {
                    UiConfig component = ErrorWrapper.getComponent(65535, secondary);
                    Selector.mask = component.targetMask;
                    Flags.pendingUpdate = 0;
                    Component.activeMode = component.selectMode;
                    BodyParts.pendingRefresh = 1;
                    Camera.redrawTabs = true;
                    Selection.selectedItem = secondary;
                    MenuColumns.selectedItemText = ModelCombiner.concat(
                            new Text[] {
                                    CacheArchive.colorTag,
                                    component.selectedName, Assets.delimiter
                            },
                            (byte) 110);
                    // Mode 16 also sets Keys.mode to 3 and raises TextFactory.resetRequested.
                    if (16 == Component.activeMode) {
                        Camera.redrawTabs = true;
                        Keys.mode = 3;
                        TextFactory.resetRequested = true;
                    }
                    return;
                }
                if (52 == option) {
                    GameObjectDef.option52Count++;
                    Connection.out.startPacket(-117, 255);
                    Connection.out.putMedium((byte) -116, Selection.selectedItem);
                    Connection.out.putShort(true, tertiary);
                    Connection.out.putNumber(primary, 984693608);
                    Connection.out.putEntry(-15, secondary);
                    Entities.clickTimer = 0;
                    Selection.lastPrimary = primary;
                    clickKind = 2;
                    if (secondary >> 16 == WindowPainter.modalId)
                        clickKind = 1;
                    if (WindowPainter.openId == secondary >> 16)
                        clickKind = 3;
                    GameObjectDef.lastSecondary = secondary;
                }
                if (option == 47) {
                    PlayerAppearance mob = ErrorWrapper.players[tertiary];
                    if (mob != null) {
                        PathFinder.findPath(
                                (byte) 93, 0, 0, mob.pathX[0], 1,
                                0, false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], mob.pathY[0]);
                        Palette.walkStep = 0;
                        Locals.option47Count++;
                        Sequence.targetX = World.mouseX;
                        Target.targetY = Input.mouseY;
                        Indicator.state = 2;
                        Connection.out.startPacket(-113, 235);
                        Connection.out.putShort(true, tertiary);
                    }
                }
                // Tile walk like option 17, sending the values stored by option 46 together with
                // the absolute tile and tertiary.
                if (option == 43) {
                    boolean walked = PathFinder.findPath(
                            (byte) 99, 0, 0, primary, 0, 0,
                            false, 2, Locals.self.pathY[0],
                            0, Locals.self.pathX[0], secondary);
                    Menu.option43Count++;
                    if (!walked)
                        PathFinder.findPath(
                                (byte) 113, 0, 0, primary, 1, 0,
                                false, 2, Locals.self.pathY[0], 1,
                                Locals.self.pathX[0], secondary);
                    Sequence.targetX = World.mouseX;
                    Palette.walkStep = 0;
                    Indicator.state = 2;
                    Target.targetY = Input.mouseY;
                    Connection.out.startPacket(-116, 9);
                    Connection.out.putEntry(-20, Stored.storedSecondary);
                    Utils.outStream.writeShortPair(true, CacheArchive.baseY + secondary);
                    Connection.out.putWord(-128, tertiary);
                    Connection.out.putWord(-128, primary +
                            BodyPart.baseX);
                    Connection.out.putHalf(Movement.storedPrimary, guard + 92);
                    Connection.out.putHalf(MenuIds.storedTertiary, 127);
                }
                if (40 == option) {
                    Stored.option40Count++;
                    Connection.out.startPacket(guard - 27, 210);
                    Connection.out.putValue(secondary, guard ^ 0x19);
                    Connection.out.putWord(guard - 153, tertiary);
                    Connection.out.putHalf(primary, 119);
                    Selection.lastPrimary = primary;
                    Entities.clickTimer = 0;
                    GameObjectDef.lastSecondary = secondary;
                    clickKind = 2;
                    if (secondary >> 16 == WindowPainter.modalId)
                        clickKind = 1;
                    if (WindowPainter.openId == secondary >> 16)
                        clickKind = 3;
                }
                if (50 == option) {
                    CacheArchive.option50Count++;
                    Connection.out.startPacket(-115, 25);
                    Connection.out.putValue(secondary, 0);
                    Connection.out.putShort(true, tertiary);
                    Connection.out.putShort(true, primary);
                    GameObjectDef.lastSecondary = secondary;
                    Entities.clickTimer = 0;
                    Selection.lastPrimary = primary;
                    clickKind = 2;
                    if (WindowPainter.modalId == secondary >> 16)
                        clickKind = 1;
                    if (WindowPainter.openId == secondary >> 16)
                        clickKind = 3;
                }
                // Reached by every option except 46 and 49. A nonzero flag, such as one left by an
                // earlier option 46 or 49, causes one tab redraw and is cleared here.
                if (0 != Flags.pendingUpdate) {
                    Camera.redrawTabs = true;
                    Flags.pendingUpdate = 0;
                }
                if (0 != BodyParts.pendingRefresh) {
                    Camera.redrawTabs = true;
                    BodyParts.pendingRefresh = 0;
                }
            }
        } catch (RuntimeException rex) {
            throw ErrorWrapper.wrap(rex,
                    ("hb.N(" + menuIndex + ',' + guard + ')'));
        }
    }

    /**
     * Drops the cached Text values, request, cache and cachedHashes. A guard below 59 also calls
     * handleMenuAction with index -41, which only counts the call because the index is negative.
     * That call cannot lead back here.
     */
    public static void clear(byte guard) {
        try {
            listLoadedText = null;
            flashPrefix = null;
            cachedHashes = null;
            backLeftFile = null;
            request = null;
            cache = null;
            if (guard < 59)
                handleMenuAction(-41, (byte) 29);
            // flashText is cleared last, after the handleMenuAction call. defaultSprite holds its
            // own reference to the same Text and is not touched.
            flashText = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hb.F(" + guard + ')');
        }
    }

    static {
        // Runs once when the class is initialised. flashText starts as the same object as
        // flashPrefix, so clearing one field does not affect the other.
        cachedHashes = new long[100];
        listLoadedText = TextFactory.create(true, "Update)2Liste geladen)3");
        flashPrefix = TextFactory.create(true, "flash3:");
        backLeftFile = TextFactory.create(true, "backleft1");
        flashText = flashPrefix;
        clickKind = 0;
        cache = new Cache(200);
    }

	/**
	 * The fields from here on are declared after the static block, so their initializers run after
	 * it and copy the Text references it made. clear later nulls flashText and listLoadedText but
	 * not these copies.
	 */
	static int hoverActive;

	static TextRenderer dataCache;

	static int pendingCount;

	/** The chat effect prefix flash3: (flashText) under the name ClientWiring sets the German one by. */
	static Text defaultSprite = flashText;

	/** The German loading text "Loaded update list" (ClientWiring). */
	static Text loadedMessage = listLoadedText;

}
