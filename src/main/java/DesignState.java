class DesignState {

	static int savedModel;
}
