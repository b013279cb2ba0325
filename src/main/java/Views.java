/**
 * Holds a shared drawing buffer and a sprite slot, both starting null.
 */
class Views {

	static Buffers primaryView;

	static IndexedSprite sharedRegistry;
}
