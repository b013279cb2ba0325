class FriendStatus {

	static int[] soundCycles = new int[50];

	static int tradeMode;

	static Text onlineSuffix;

	static int currentWorld;
}
