class Screen {

	static Text prefixText;

	static boolean confirm(int arg0, UiConfig arg1) { /* stub */
		return false;
	}
}
