class IconState {

	static int primary;
}
