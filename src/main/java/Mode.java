class Mode {

	static boolean flag;

	static int count;
}
