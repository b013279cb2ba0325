class GameFrame {

	static int menuWidth;

	static void initialize(byte arg0, boolean arg1) { /* stub */
	}
}
