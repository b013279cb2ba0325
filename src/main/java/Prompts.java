/**
 * Holds one Text, taken from Overlay.selectLabel when this class is loaded.
 */
class Prompts {

	/** Before the name in a private message sent, as it shows in the chat box. */
	static Text selectLabel = Overlay.selectLabel;
}
