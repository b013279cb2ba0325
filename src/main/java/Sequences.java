class Sequences {

	static int mapFlagY;
}
