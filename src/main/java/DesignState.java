/**
 * Keeps a single shared int for the design screen, with no logic of its own.
 */
class DesignState {

	/**
	 * The model id the gender buttons of the design screen (content types 324, 325) show for the
	 * set of body parts not chosen; -1 until one of them is first drawn (PlayerAppearance.updateWidgetState).
	 */
	static int savedModel = -1;
}
