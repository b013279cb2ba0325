class TradeFilter {

	static int mode;
}
