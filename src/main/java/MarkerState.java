class MarkerState {

	static int type;
}
