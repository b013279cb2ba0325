class Fade {

	static Object ignoreLoadingText;

	static int step;
}
