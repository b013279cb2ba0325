class DebugState {

	static boolean debugEnabled;
}
