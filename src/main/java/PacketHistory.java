/**
 * Holds the last packet opcode, the speed of each camera-shake channel and the text of a duel
 * request.
 */
class PacketHistory {

	static int lastOpcode;

	/** The speed of each camera-shake channel's swing (packet 224); the scene draw reads it as ModeSelector.frequency. */
	static int[] shakeSpeed = new int[5];

	/** The chat line that follows the name of a player asking to duel. */
	static Text requestSuffix = TextFactory.create(true, "wishes to duel with you");
}
