/**
 * Holds one static Text, separator, which starts null.
 */
class TextParts {

	static Text separator;
}
