class ClickState {

	static int previousClickTime;
}
