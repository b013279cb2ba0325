class Fade {

	static Text ignoreLoadingText;

	static int step;
}
