class GameClock {

	static double cycle;
}
