class Checksum {

	static int calculate(int arg0, byte[] arg1, byte arg2) { /* stub */
		return 0;
	}

	static int baseX;

	static int X;

	static int lastValue;

	static int[] blendCounts;

	static int packHsl(int arg0, int arg1, int arg2, int arg3) { /* stub */
		return 0;
	}

	static int[] values;

	static int counter;
}
