/**
 * Keeps the friend list as parallel arrays: display names here, base-37 name hashes in FriendNames
 * and worlds in FriendWorlds, with count marking how many slots are in use. contains matches an
 * encoded name against the hashes and then against the local player. removeFriend closes the gap
 * in all three arrays, flags the tabs for a redraw and sends packet 172 with the name.
 */
class FriendList {

	/**
	 * Whether the name (as typed or shown, compared as a base-37 name) is a friend's or the
	 * player's own: the chat box's friends-only settings still show the player's own lines.
	 */
	static boolean contains(Text name, byte guard) {
		if (name == null)
			return false;
		long hash = name.encodeName(true);
		for (int index = 0; index < count; index++) {
			if (FriendNames.hashes[index] == hash)
				return true;
		}
		PlayerAppearance self = GameState.localPlayer;
		return self != null && self.nameText != null && self.nameText.encodeName(true) == hash;
	}

	static int cameraZ;


	/** The number of friends (at most 200). */
	static int count;

	/** The friends' display names. */
	static Text[] names = new Text[200];


	/**
	 * Removes the friend with this name (a base-37 long; 0 is ignored): the list closes up over
	 * it and the server is told (packet 172, the name).
	 */
	static void removeFriend(int guard, long name) {
		if (name == 0L)
			return;
		for (int index = 0; index < count; index++) {
			if (FriendNames.hashes[index] != name)
				continue;
			// count drops first, so the shift loop runs up to the new count - 1 and reads slot
			// shift + 1 up to the old last entry; for example, count 3 with index 0 copies slot 1
			// to 0 and slot 2 to 1.
			count--;
			for (int shift = index; shift < count; shift++) {
				names[shift] = names[shift + 1];
				FriendWorlds.worlds[shift] = FriendWorlds.worlds[shift + 1];
				FriendNames.hashes[shift] = FriendNames.hashes[shift + 1];
			}
			Camera.redrawTabs = true;
			Utils.outStream.writeOpcode(guard, 172);
			Utils.outStream.writeLong((byte) 60, name);
			return;
		}
	}
}
