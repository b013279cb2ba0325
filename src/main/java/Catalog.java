class Catalog {

	static ItemDefinition item(int arg0, int arg1) { /* stub */
		return null;
	}

	static Text[] menuLabels;

	static int option20Count;

	static int option10Count;
}
