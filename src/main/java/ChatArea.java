class ChatArea {

	static boolean redraw;
}
