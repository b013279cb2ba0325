class Ignores {

	static int ignoreCount;
}
