class TextLayout {

	static int lastAction;
}
