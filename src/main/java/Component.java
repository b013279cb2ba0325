class Component {

	static boolean dirty;

	static int activeMode;
}
