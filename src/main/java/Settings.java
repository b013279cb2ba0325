class Settings {

	static void apply(int arg0, int arg1) { /* stub */
	}

	static int minimapState;

	static int cameraYaw;

	static ItemDefinition getItem(int arg0, int arg1) { /* stub */
		return null;
	}

	static int musicVolume;
}
