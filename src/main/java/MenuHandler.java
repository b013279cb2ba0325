class MenuHandler {

	static void openMenu(byte arg0) { /* stub */
	}

	static int idleWarnings;

	static int pitchDriftStep;
}
