class IgnoreNames {

	static int[] names;

	static int cameraY;
}
