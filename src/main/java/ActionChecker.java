/**
 * Holds one shared static int, sourceText, and no methods.
 */
class ActionChecker {

	static int sourceText;
}
