/**
 * Holds the minimap image and the plane it shows, both shared with the minimap drawing.
 */
class MapView {

	/** The 512 by 512 minimap image of the loaded map (4 pixels a tile), turned and drawn by the minimap. */
	static Sprite minimapImage = new Sprite(512, 512);

	/** The plane that minimapImage shows; -1 once a new map is loading, so that it is drawn anew. */
	static int plane = -1;

}
