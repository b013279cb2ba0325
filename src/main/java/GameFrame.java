class GameFrame {

	static int menuWidth;
}
