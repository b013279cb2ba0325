class RedrawFlags {

	static boolean gameFrame;
}
