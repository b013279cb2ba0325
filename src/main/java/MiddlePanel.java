class MiddlePanel {

	static int vmidArea;
}
