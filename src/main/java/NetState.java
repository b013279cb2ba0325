class NetState {

	static Dispatcher tileCache;
}
