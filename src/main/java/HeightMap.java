/**
 * Holds shared static Text and int fields; only iconB gets a value here, and the rest stay null or
 * zero until set.
 */
class HeightMap {

	static int optionCount;

	static boolean reportMissing;

	static Text heightText;

	static int counterText;

	static Text tabText;

	static int cacheText;

	static int modeSwitch;

	static Text infoLine1;

	static Text infoLine2;

	static Text infoLine3;

	static Text textA;

	/** The login box's middle line while the login runs. */
	static Text iconB = TextFactory.create(true, "Connecting to server)3)3)3");

	static Text textB;

	static Text textC;
}
