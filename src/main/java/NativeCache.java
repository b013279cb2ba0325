class NativeCache {

	/**
	 * The music step (PlayerAppearance.flushOutgoingPackets) under the name the player's release
	 * calls it by, to take one last step before the player stops.
	 */
	static void flush(byte guard) {
		PlayerAppearance.flushOutgoingPackets(guard);
	}
}
