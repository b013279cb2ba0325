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

	/** The loading text while the title screen loads, before its percentage. */
	static Text loadingTitle = TextFactory.create(true, "Loading title screen )2 ");

	static int[] coords;

	static int count;

	static int[][][] overlayIds;

	static int choice;

	static Text messageText = TextFactory.create(true, "Trying again in:");
}
