/**
 * Holds one shared static PacketWriter, musicPlayer, and no methods.
 */
class AnimationCache {

	static PacketWriter musicPlayer;
}
