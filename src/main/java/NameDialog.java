/**
 * Holds one shared static int, submitCount, which starts at zero.
 */
class NameDialog {

	static int submitCount;
}
