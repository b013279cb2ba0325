class Options {

	static boolean markAtTarget;
}
