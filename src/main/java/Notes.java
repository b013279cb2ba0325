/**
 * Holds three shared static ints, all starting at zero.
 */
class Notes {

	static int modeText;

	static int nameText;

	static int jobText;
}
