class PrefixTable {

	static int prefixText;
}
