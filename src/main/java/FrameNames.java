/**
 * Holds one static Text, taken from ActionHandler.defaultSprite when this class first loads.
 */
class FrameNames {

	/** Chat colour prefix 8: ActionHandler.defaultSprite, German once ClientWiring has run. */
	static Text colorPrefix8 = ActionHandler.defaultSprite;
}
