class ShakeConfig {

	static int[] amplitude;
}
