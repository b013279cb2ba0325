class PlayerSet {

	static ItemDefinition lookup(int arg0, int arg1) { /* stub */
		return null;
	}

	static int minimapRotation;
}
