class SpotAnimations {

	static ObjectDefinition getSpotAnimation(int arg0, int arg1) { /* stub */
		return null;
	}

	static Text connectingText;
}
