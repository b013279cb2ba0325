/**
 * The base class of the definitions (items, NPCs, spot animations, underlays, sequences,
 * bit-field variables) and of the update-server request records.
 */
class BaseDefinition {

	static int idleTicks;

	static boolean refreshRequested;

	static int pathSendCount;

	static int nameText;

	static int optionText;

	static int questText;

	static Object hideText;

	/** The action text that marks an action slot as empty. */
	static Text hiddenText = TextFactory.create(true, "hidden");

	static Object eventLock;

	static Text mask = hiddenText;

	static boolean fixedCamera;
}
