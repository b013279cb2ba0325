class Chatbox {

	static int topBarArea;

	static boolean redrawNeeded;
}
