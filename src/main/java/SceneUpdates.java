/**
 * Keeps a 50-slot static object array and rebuilds the ground-item pile of one scene tile.
 * refreshTile reads the tile's item list from GroundItemStore for the current plane and ranks the
 * items by definition value. It moves the best to the front of the list and hands up to three
 * models, a tile height and a packed uid to SceneLoader.scene. itemModel turns each chosen item
 * into a model, or null when there is none.
 */
class SceneUpdates {

	static Object[] soundData = new Object[50];

	/**
	 * Shows the items on tile (x, y) of the current plane in the scene: the most valuable one
	 * (value times amount for stacks) lies at the bottom and moves to the head of the tile's list,
	 * with up to two other kinds on top of it. A tile without items loses its pile.
	 */
	static void refreshTile(int guard, int y, int x) {
		int plane = UiConfig.currentPlane;
		Object list = GroundItemStore.tiles[plane][x][y];
		if (list == null) {
			SceneLoader.scene.removeGroundItems(plane, x, y);
			return;
		}
		@SuppressWarnings("unchecked")
		NodeQueue<GroundItem> items = (NodeQueue<GroundItem>) list;
		GroundItem best = null;
		int bestValue = -99999999;
		for (GroundItem item = items.first(32); item != null; item = items.next(75)) {
			ItemDefinition definition = Catalog.item(item.id, 126);
			int value = definition.value;
			// Stacks are weighted by amount plus one, so a stackable item of value 10 with amount
			// 4 scores 50.
			if (definition.stackable)
				value *= item.amount + 1;
			if (value > bestValue) {
				bestValue = value;
				best = item;
			}
		}
		// An empty list leaves best null, so the tile's store entry is cleared along with its
		// scene pile.
		if (best == null) {
			GroundItemStore.tiles[plane][x][y] = null;
			SceneLoader.scene.removeGroundItems(plane, x, y);
			return;
		}
		items.moveToFront(best);
		GroundItem second = null;
		GroundItem third = null;
		for (GroundItem item = items.first(32); item != null; item = items.next(75)) {
			// Items sharing the best item's id are skipped, so the second and third are other
			// kinds, and the third must also differ from the second.
			if (item.id == best.id)
				continue;
			if (second == null)
				second = item;
			else if (item.id != second.id && third == null)
				third = item;
		}
		// x fills the low 7 bits and y starts at bit 7, plus 0x60000000; x=3, y=2 gives
		// 0x60000103.
		int uid = x + (y << 7) + 0x60000000;
		// Height is sampled at the tile centre, 64 units into a 128-unit tile.
		int height = Scene.getTileHeight(y * 128 + 64, plane, false, x * 128 + 64);
		SceneLoader.scene.addGroundItems(plane, x, y, height, itemModel(best), itemModel(second), itemModel(third), uid);
	}

	private static Model itemModel(GroundItem item) {
		if (item == null)
			return null;
		return Catalog.item(item.id, 126).getModel(false, item.amount, false);
	}
}
