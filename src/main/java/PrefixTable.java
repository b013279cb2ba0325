class PrefixTable {

	static Text prefixText;
}
