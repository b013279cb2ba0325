/**
 * Holds a single static int field named closedTab.
 */
class ItemLoader {

	static int closedTab;
}
