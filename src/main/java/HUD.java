class HUD {

	static int pendingRedraw;

	static void doAction(int arg0, byte arg1) { /* stub */
	}
}
