class FriendWorlds {

	static int lookHeight;

	static int[] worlds;
}
