class DialogState {

	static boolean promptActive;
}
