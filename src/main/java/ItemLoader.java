class ItemLoader {

	static int closedTab;

	static ItemDefinition getItem(int arg0, int arg1) { /* stub */
		return null;
	}
}
