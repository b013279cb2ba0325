/**
 * Holds shared Text constants, counters and wall corner bits, and moves a queued archive group to
 * the front of the prefetch queue. update looks the group up in PlayerAppearance.queuedEntries and
 * acts only when an entry is found there.
 */
class RenderStats {

	/** The colour of an item's name in the options of an interface's items. */
	static Text prefixText = TextFactory.create(true, "@lre@");

	static Buffers settingsBuffer;


	/**
	 * The prefetch of an archive backed by the disk cache and the update server
	 * (StringTable.recordEvent): a group that the archive's check of the disk cache found missing
	 * or damaged waits in the prefetch queue (client.pool); it moves to the head of the queue, to
	 * be the next one asked of the update server and at hand when first wanted. A group that is
	 * good on disk, in memory or already asked for needs nothing. The flag changes nothing.
	 */
	static void update(boolean guard, int archiveId, int group) {
		// The key puts the archive in the high bits and the group in the low 16, so archive 2,
		// group 5 is 131077. The key is unique only while the group stays below 65536.
		EntityDef queued = (EntityDef) PlayerAppearance.queuedEntries.get(-40, ((long) archiveId << 16) + group);
		if (queued != null)
			client.pool.moveToFront(queued);
	}

	static int counter;

	static int titleText;

	/** The German wording of Session.currentLabel. */
	static Text versionText = TextFactory.create(true, "Welt");

	static int zoomText;

	static int statsText;

	static int gameText;

	static int extraText;

	static int cameraText;

	/** The option on a challenge request's name that accepts it; ClientWiring sets the German one. */
	static Text duelText = TextFactory.create(true, "Accept challenge");

	static int specialOptionCount;

	static int[][][] overlayShapes;

	/** The wall bit of a corner piece (shapes 1 and 3) per rotation, above the four side bits of GameWorld.directionBits. */
	static int[] cornerBits = { 16, 32, 64, 128 };
}
