class HeightMap {

	static int optionCount;

	static boolean reportMissing;

	static Text heightText;

	static int counterText;

	static Text tabText;

	static int cacheText;

	static int modeSwitch;

	static int[] offsetsX;

	static int infoLine1;

	static int infoLine2;

	static int infoLine3;

	static Text textA;

	static int iconB;

	static Text textB;

	static Text textC;

	static int focusY;

	static int heightAt(int arg0, int arg1, boolean arg2, int arg3) { /* stub */
		return 0;
	}
}
