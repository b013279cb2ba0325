/**
 * Generates a stream of 32-bit integers from an int seed array by repeatedly mixing a 256-entry
 * state. The constructor copies the seeds into seedTable and calls generateBlock. generateBlock
 * scrambles eight running words, folds seedTable and then mixBuffer into them to fill mixBuffer,
 * and calls refill to turn that state into 256 outputs in seedTable. nextValue hands the outputs
 * out from the top index down and calls refill again once they are spent. Static texts, counters,
 * a side-panel drawing step and clearStatics share the class without touching the generator state.
 */
final class MixingRandom {
    /**
     * The 256-word internal state; refill reads it and rewrites it, so its contents carry over
     * from one output block to the next.
     */
    private int[] mixBuffer;
    /**
     * Holds the caller's seeds until generateBlock's first fold; after that every refill
     * overwrites it with the 256 values nextValue returns.
     */
    private int[] seedTable;
    /**
     * Number of unread outputs left in seedTable; nextValue decrements it before reading.
     */
    private int position;
    private int accumulator;
    /**
     * Shifted and added into each slot by refill; starts at 0 for a new instance, since only
     * refill assigns it.
     */
    private int mixState;
    /**
     * Goes up by one per refill, so the amounts added to accumulator are 1, 2, 3 and so on.
     */
    private int feedbackCounter;
    static int[] spareArray;
    static int[] cachedArray;
    static Text passwordPrompt = TextFactory.create(true, "Passwort: ");
	static Text keyLabel = TextFactory.create(true, "l");
    private static Text closeInterfaceMessage = TextFactory.create(true, "Please close the interface you have open before using (Wreport abuse(W");
    static int screenX = -1;
    static Text separatorText = TextFactory.create(true, " )2>");
	/**
	 * These counters are static and so shared by all instances: mixRounds counts generateBlock
	 * calls, reseedCount counts refill calls, callCounter counts nextValue calls that pass the
	 * flag test, and invocationCount counts processTick calls.
	 */
	static int callCounter;
	static int invocationCount;
	static int reseedCount;
	static long seedValue;
	static int mixRounds;
    /**
     * Relies on closeInterfaceMessage being declared above, so it holds that Text rather than
     * null.
     */
    static Text lastMessage = closeInterfaceMessage;
    static Text gameWindowMessage = TextFactory.create(true, "Spiel)2Fenster geladen)3");
    static int flag;
    static int spareCounter = 0;

    // Scrambles the seeds into the mixing buffer and produces the first block.
    // While client.debugMode is set, every loop runs its body once before its first test.
    private final void generateBlock(boolean flag) {
        boolean debugMode = client.debugMode;
        try {
            MixingRandom.mixRounds++;
            // All eight words start equal; the four rounds below scramble them with shifts and
            // xors before any seed enters.
            int h = -1640531527;
            int g = -1640531527;
            int f = -1640531527;
            int e = -1640531527;
            int d = -1640531527;
            int c = -1640531527;
            int b = -1640531527;
            int a = -1640531527;
            boolean bodyFirst = debugMode;
            for (int round = 0; bodyFirst || round < 4; round++) {
                bodyFirst = false;
                int aStep = a ^ b << 11;
                int bSum = b + c;
                int dSum = d + aStep;
                int bStep = bSum ^ c >>> 2;
                int eSum = e + bStep;
                int cStep = c + dSum ^ dSum << 8;
                d = dSum + eSum ^ eSum >>> 16;
                int gSum = g + d;
                int fSum = f + cStep;
                e = eSum + fSum ^ fSum << 10;
                int hSum = h + e;
                f = fSum + gSum ^ gSum >>> 4;
                int aSum = aStep + f;
                g = gSum + hSum ^ hSum << 8;
                b = bStep + g;
                h = hSum + aSum ^ aSum >>> 9;
                a = aSum + b;
                c = cStep + h;
            }
            if (flag) {
                generateBlock(true);
            }
            bodyFirst = debugMode;
            // Each step adds eight seed words to the eight running words, mixes them, and stores
            // the results into the same eight slots of mixBuffer. k runs 0, 8, and so on up to
            // 248, so 32 steps cover all 256 entries.
            for (int k = 0; bodyFirst || k < 256; k += 8) {
                bodyFirst = false;
                int fSeed = f + seedTable[5 + k];
                int cSeed = c + seedTable[2 + k];
                int bSeed = b + seedTable[1 + k];
                int hSeed = h + seedTable[k + 7];
                int eSeed = e + seedTable[4 + k];
                int aStep = a + seedTable[k] ^ bSeed << 11;
                int dSeed = d + seedTable[3 + k];
                int bSum = bSeed + cSeed;
                int dSum = dSeed + aStep;
                int bStep = bSum ^ cSeed >>> 2;
                int eSum = eSeed + bStep;
                int cSum = cSeed + dSum;
                int gSeed = g + seedTable[6 + k];
                int cStep = cSum ^ dSum << 8;
                int fSum = fSeed + cStep;
                d = dSum + eSum ^ eSum >>> 16;
                e = eSum + fSum ^ fSum << 10;
                int gSum = gSeed + d;
                int hSum = hSeed + e;
                f = fSum + gSum ^ gSum >>> 4;
                g = gSum + hSum ^ hSum << 8;
                int aSum = aStep + f;
                b = bStep + g;
                h = hSum + aSum ^ aSum >>> 9;
                c = cStep + h;
                a = aSum + b;
                mixBuffer[k] = a;
                mixBuffer[1 + k] = b;
                mixBuffer[2 + k] = c;
                mixBuffer[3 + k] = d;
                mixBuffer[4 + k] = e;
                mixBuffer[5 + k] = f;
                mixBuffer[k + 6] = g;
                mixBuffer[7 + k] = h;
            }
            bodyFirst = debugMode;
            // Repeats the same mixing but adds mixBuffer's first-pass words instead, so every seed
            // word influences every slot of the final state.
            for (int k = 0; bodyFirst || k < 256; k += 8) {
                bodyFirst = false;
                int bSeed = b + mixBuffer[k + 1];
                int dSeed = d + mixBuffer[3 + k];
                int cSeed = c + mixBuffer[2 + k];
                int fSeed = f + mixBuffer[5 + k];
                int hSeed = h + mixBuffer[k + 7];
                int aSeed = a + mixBuffer[k];
                int eSeed = e + mixBuffer[k + 4];
                int aStep = aSeed ^ bSeed << 11;
                int bSum = bSeed + cSeed;
                int dSum = dSeed + aStep;
                int bStep = bSum ^ cSeed >>> 2;
                int gSeed = g + mixBuffer[6 + k];
                int cStep = cSeed + dSum ^ dSum << 8;
                int eSum = eSeed + bStep;
                d = dSum + eSum ^ eSum >>> 16;
                int fSum = fSeed + cStep;
                int efSum = eSum + fSum;
                int gSum = gSeed + d;
                e = efSum ^ fSum << 10;
                f = fSum + gSum ^ gSum >>> 4;
                int hSum = hSeed + e;
                g = gSum + hSum ^ hSum << 8;
                b = bStep + g;
                int aSum = aStep + f;
                h = hSum + aSum ^ aSum >>> 9;
                c = cStep + h;
                a = aSum + b;
                mixBuffer[k] = a;
                mixBuffer[k + 1] = b;
                mixBuffer[k + 2] = c;
                mixBuffer[k + 3] = d;
                mixBuffer[4 + k] = e;
                mixBuffer[5 + k] = f;
                mixBuffer[k + 6] = g;
                mixBuffer[k + 7] = h;
            }
            refill(true);
            position = 256;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "jb.A(" + flag + ')');
        }
    }

    // Produces the next block of 256 output values into seedTable.
    private final void refill(boolean flag) {
        boolean debugMode = client.debugMode;
        try {
            // These updates come before the flag test, so a call with false still advances the
            // counter and accumulator without producing output.
            accumulator += ++feedbackCounter;
            ++MixingRandom.reseedCount;
            if (!flag) {
                return;
            }
            boolean bodyFirst = debugMode;
            for (int i = 0; bodyFirst || i < 256; i++) {
                bodyFirst = false;
                int existing = mixBuffer[i];
                shift: {
                    // With debugMode clear, the shift depends on i modulo 4: 0 shifts left 13, 1
                    // right 6, 2 left 2 and 3 right 16. For example, 5 shifts right 6.
                    if ((2 & i) == 0) {
                        if ((i & 1) != 0) {
                            mixState ^= mixState >>> 6;
                            if (!debugMode) {
                                break shift;
                            }
                        }
                        mixState ^= mixState << 13;
                        if (!debugMode) {
                            break shift;
                        }
                    }
                    if ((i & 1) != 0) {
                        mixState ^= mixState >>> 16;
                        if (debugMode) {
                            mixState ^= mixState << 2;
                        }
                    } else {
                        mixState ^= mixState << 2;
                    }
                }
                // Since + binds tighter than &, this reads mixBuffer[(i + 128) & 255], the slot
                // half the table away; for example, i of 200 reads slot 72.
                mixState += mixBuffer[0xff & i + 128];
                int next;
                // 1020 keeps bits 2 to 9 of the old slot value, and shifting right by 2 turns them
                // into an index from 0 to 255. For example, 1031 & 1020 is 4, which gives index 1.
                mixBuffer[i] = next = accumulator
                        + (mixState + mixBuffer[bitAnd(existing, 1020) >> 2]);
                // The two shifts move 8 and 2 bits, so bits 10 to 17 of next pick the index. The
                // sum is both this slot's output and the accumulator for the next slot.
                seedTable[i] = accumulator = mixBuffer[bitAnd(next >> 8 >> 2, 255)]
                        + existing;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "jb.F(" + flag + ')');
        }
    }

    static int bitAnd(int a, int b) {
        try {
            return a & b;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "jb.E(" + a + ',' + b + ')');
        }
    }

    /**
     * Any non-zero flag returns 126 without consuming output. After construction, the first call
     * reads seedTable[255] and the 256th reads seedTable[0]. The 257th finds position at 0,
     * refills, and reads the new seedTable[255], leaving position at 255.
     */
    final int nextValue(int flag) {
        try {
            if (flag != 0) {
                return 126;
            }
            ++MixingRandom.callCounter;
            if (position-- == 0) {
                refill(true);
                position = 255;
            }
            return seedTable[position];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "jb.D(" + flag + ')');
        }
    }

    static final void processTick(byte b) {
        boolean debugMode = client.debugMode;
        try {
            ++MixingRandom.invocationCount;
            ScreenState.redrawRequested = true;
            Camera.refresh(-1);
            drawInterface: {
                // -1 means no interface is open. In that case the WindowPainter.currentTab entry of
                // GameScreen.emptySlots is drawn instead, unless it is -1.
                if (InterfaceSlots.sidebarId == -1) {
                    // A false return from drawInterface is what sets Camera.redrawTabs. An
                    // emptySlots value of -1 skips drawing and leaves the flag as it was.
                    // WindowPainter.currentTab must be a valid index into GameScreen.emptySlots.
                    if (GameScreen.emptySlots[WindowPainter.currentTab] == -1
                            || WindowPainter.drawInterface(-1, GameScreen.emptySlots[WindowPainter.currentTab], 0, (byte) -117, 1, 0, 0, 261, 190)) {
                        break drawInterface;
                    }
                    Camera.redrawTabs = true;
                    // While debugMode is set, this break is skipped, so the draw below also runs,
                    // with sidebarId at -1.
                    if (!debugMode) {
                        break drawInterface;
                    }
                }
                if (!WindowPainter.drawInterface(-1,
						InterfaceSlots.sidebarId, 0, (byte) -42, 1, 0, 0, 261, 190)) {
                    Camera.redrawTabs = true;
                }
            }
            if (GameScreen.debugEnabled && ArchiveIndex.menuArea == 1) {
                // LocaleText.mode 1 picks the options menu and any other mode draws NpcList's
                // menu; in debugMode both are drawn.
                if (LocaleText.mode == 1) {
                    Overlay.drawOptionsMenu(90);
                    if (debugMode) {
                        NpcList.drawMenu(8580);
                    }
                } else {
                    NpcList.drawMenu(8580);
                }
            }
            Counters.showSidebar((byte) -102);
            int i = -125 / ((-9 - b) / 63);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "jb.B(" + b + ')');
        }
    }

    /**
     * spareArray is nulled at the end whatever i is, so i only changes when it is cleared, not the
     * outcome. mapPrefix is not touched and keeps the Text that keyLabel held, even after keyLabel
     * becomes null.
     */
    public static void clearStatics(int i) {
        try {
            cachedArray = null;
            lastMessage = null;
            separatorText = null;
            if (i != 1)
                spareArray = null;
            passwordPrompt = null;
            closeInterfaceMessage = null;
            gameWindowMessage = null;
            keyLabel = null;
            spareArray = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "jb.C(" + i + ')');
        }
    }

    /**
     * Seeds fill seedTable from index 0, and a shorter array leaves the remaining entries at 0. A
     * null array or more than 256 seeds raises an exception, which is rethrown through
     * ErrorWrapper.wrap with a label saying whether seeds was null.
     */
    MixingRandom(int[] seeds) {
        boolean debugMode = client.debugMode;
        try {
            mixBuffer = new int[256];
            seedTable = new int[256];
            boolean bodyFirst = debugMode;
            for (int i = 0; bodyFirst || i < seeds.length; i++) {
                bodyFirst = false;
                seedTable[i] = seeds[i];
            }
            generateBlock(false);
        } catch (RuntimeException e) {
            throw ErrorWrapper
                .wrap(
                    e,
                    "jb.<init>("
						+ (seeds != null ? "{...}"
                            : "null") + ')');
        }
    }

	static int loadStatus;

	/**
	 * Takes keyLabel's value at class load, which works because keyLabel is declared earlier. It
	 * is a separate reference, so later changes to keyLabel do not reach it.
	 */
	static Text mapPrefix = keyLabel;

	static int[] weightTotals;
}
