class ImageChecker {

	static int state;

	static int checkText;

	static int waitText;

	static int hintText;

	static Text classicText;

	static boolean check(byte[] arg0, int arg1, int arg2, int arg3) { /* stub */
		return false;
	}

	static int[] saturationTotals;

	static int currentPlane;
}
