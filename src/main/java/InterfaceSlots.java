/**
 * Holds the ids of the sidebar and game-screen overlay interfaces, plus 50 sound delays.
 */
class InterfaceSlots {

	static int[] soundDelays = new int[50];

	/** The interface shown over the sidebar tabs (-1 for none). */
	static int sidebarId = -1;

	/** The interface drawn over the game screen while walking about (-1 for none). */
	static int overlayId = -1;
}
