/**
 * Holds a single static overlay id, which starts at zero.
 */
class SceneSelector {

	static int mainOverlayId;
}
