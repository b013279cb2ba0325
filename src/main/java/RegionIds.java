class RegionIds {

	static int itemActionCount;

	static int regionText;

	/** The German wording of StringTable.activeText, the examine option. */
	static Text statusLabel = TextFactory.create(true, "Untersuchen");

	static int borderLabel;

	static int updateLabel;

	static int footerText;

	/** The German wording of GameScreen.hideLabelAlias. */
	static Text hideLabel = TextFactory.create(true, "Verbergen");

	/** The German wording of WorldLoader.loginLabel, the login button. */
	static Text loginText = TextFactory.create(true, "Anmelden");

	static int chatLabel;

	/** The loading text while the title screen loads, before its percentage. */
	static Text loadingTitle = TextFactory.create(true, "Loading title screen )2 ");

	/** The first packet's size as the login reads it; PacketState.packetSize takes it. */
	static int length;

	static int[] coords;

	static int count;

	static int[][][] overlayIds;

	static int choice;

	static Text messageText = TextFactory.create(true, "Trying again in:");
}
