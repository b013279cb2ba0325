/**
 * Shares one Queues instance and a Text label; calling run on the instance clears
 * SpriteStore.cache, which is the only work the class does.
 */
class Queues {

	/** The sprite cache of PlayerAppearance.loadCachedSprite, emptied through run. */
	static Queues mainQueue = new Queues();

	/** The verb of the right-click option that writes a private message to a friend: ClientWiring.messageLabel, German once it has run. */
	static Text altPromptTarget = ClientWiring.messageLabel;

	/** Drops the cached sprites (SpriteStore.cache). */
	void run(byte guard) {
		SpriteStore.cache.clear(guard);
	}
}
