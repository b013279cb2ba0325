class RegionIds {

	static int itemActionCount;

	static int regionText;

	static Text statusLabel;

	static int borderLabel;

	static int updateLabel;

	static int footerText;

	static Text hideLabel;

	static Text loginText;

	static int chatLabel;

	static Text loadingTitle;

	static int[] coords;

	static int count;

	static int[][][] overlayIds;

	static int choice;

	static Text messageText;
}
