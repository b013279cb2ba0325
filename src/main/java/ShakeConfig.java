class ShakeConfig {

	static double[] amplitude;
}
