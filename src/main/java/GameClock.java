class GameClock {

	static int cycle;
}
