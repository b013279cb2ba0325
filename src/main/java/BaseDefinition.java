/**
 * The base class of the definitions (items, NPCs, spot animations, underlays, sequences,
 * bit-field variables) and of the update-server request records.
 */
class BaseDefinition {

	static int idleTicks;

	static int pathSendCount;

	static int nameText;

	static int optionText;

	static int questText;

	static Object hideText;

	/** The action text that marks an action slot as empty. */
	static Text hiddenText = TextFactory.create(true, "hidden");

	static Object eventLock;

	/**
	 * A connection that Overlay.setGameState closes on each change to a state other than 20 and
	 * 40; the game connection (Counters.connection) is another, which the game states keep.
	 */
	static Connection connection;

	/**
	 * Starts as the same Text object as hiddenText; reassigning either field later does not change
	 * the other.
	 */
	static Text mask = hiddenText;
}
