/**
 * Tests whether a character code can be typed: only 32..126 and 160..255 pass, so control codes
 * and 127..159 are refused.
 */
class CharChecks {

	/** Whether ch can be typed into a text line: a printable ASCII or Latin-1 character. */
	static boolean isTypeable(int ch, int guard) {
		return ch >= 32 && ch <= 126 || ch >= 160 && ch <= 255;
	}
}
