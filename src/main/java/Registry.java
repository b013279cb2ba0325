class Registry {

	static RuntimeException wrap(RuntimeException arg0, String arg1) { /* stub */
		return null;
	}

	static UiConfig component(int arg0, int arg1) { /* stub */
		return null;
	}

	static TerrainRenderer[] creatures;
}
