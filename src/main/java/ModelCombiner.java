class ModelCombiner {

	static Text concat(Text[] arg0, byte arg1) { /* stub */
		return null;
	}

	static int tooltipTarget;

	static int fadeMax;

	static Text join(Text[] arg0, byte arg1) { /* stub */
		return null;
	}

	static Text updateText;

	static void flush(byte arg0) { /* stub */
	}

	static int[] queuedCodes;

	static Text fpsLabel;











}
