/**
 * Holds one shared static int counter, friendOpens, starting at zero.
 */
class PromptCounter {

	static int friendOpens;
}
