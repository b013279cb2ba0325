/**
 * Holds one Text constant, made through TextFactory when the class loads.
 */
class PrefixTable {

	/** The second crown tag, cut off a chat name before it goes into a menu option. */
	static Text prefixText = TextFactory.create(true, "@cr2@");
}
