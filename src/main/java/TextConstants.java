/**
 * Holds one static Text, suffix, which is null until something assigns it.
 */
class TextConstants {

	static Text suffix;
}
