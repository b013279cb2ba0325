class IgnoreNames {

	static long[] names;

	static int cameraY;
}
