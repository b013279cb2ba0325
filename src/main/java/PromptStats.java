/**
 * Holds one shared static int, opens, starting at zero, with no behaviour.
 */
class PromptStats {

	static int opens;
}
