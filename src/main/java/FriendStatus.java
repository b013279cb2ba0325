class FriendStatus {

	static int[] soundCycles;

	static int tradeMode;

	static Text onlineSuffix;

	static int currentWorld;
}
