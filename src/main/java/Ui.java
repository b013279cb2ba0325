/**
 * Holds the player model cache of 260 entries and two plain statics.
 */
class Ui {

	/** Player models by look (ActionHandler.buildSprite). */
	static Cache modelCache = new Cache(260);

	static boolean needsRedraw;

	static int option16Count;
}
