class HoverTracker {

	static void update(int arg0) { /* stub */
	}
}
