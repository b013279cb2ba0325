/**
 * Shares one ignore-list status Text and an int step as plain statics.
 */
class Fade {

	/** The ignore list's first line while the friend server loads it (state 0): Labels.pathLabel, German once ClientWiring has run. */
	static Text ignoreLoadingText = Labels.pathLabel;

	static int step;
}
