class PacketHistory {

	static int lastOpcode;

	static int[] shakeSpeed;

	/** The chat line that follows the name of a player asking to duel. */
	static Text requestSuffix = TextFactory.create(true, "wishes to duel with you");
}
