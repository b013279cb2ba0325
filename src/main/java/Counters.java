class Counters {

	static Text thirdHeaderLabel;

	static int stalls;

	static int transferText;

	static int unitText;

	static int holdText;

	static int yieldText;

	static int totalText;

	static Text pendingText;

	static int privacyUpdates;

	static Connection connection;

	static int jingleTimer;

	static int cameraHeight;

	static int menuCount;

	static void tick(byte arg0) { /* stub */
	}

}
