/**
 * Holds a title file name, the menu state, a flag and the x of the last click.
 */
class World {

	static Text titleFile;


	static MenuState menuState;

	static boolean enabled;

	/** The x of the last click (as ArchiveTable.clickX). */
	static int mouseX;
}
