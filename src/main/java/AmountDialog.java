/**
 * Holds one shared static int, submitCount, and no methods.
 */
class AmountDialog {

	static int submitCount;
}
