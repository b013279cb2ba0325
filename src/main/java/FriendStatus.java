/**
 * Holds shared static values, among them the Text added after a friend's name at login.
 */
class FriendStatus {

	static int[] soundCycles = new int[50];

	static int tradeMode;

	/** After a friend's name when the friend comes online (packet 247). */
	static Text onlineSuffix = TextFactory.create(true, " has logged in)3");

	static int currentWorld;
}
