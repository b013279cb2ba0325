class Fade {

	/** The ignore list's first line while the friend server loads it (state 0). */
	static Text ignoreLoadingText = TextFactory.create(true, "Loading ignore list");

	static int step;
}
