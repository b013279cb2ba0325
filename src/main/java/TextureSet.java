/**
 * Holds texts for the title screen's second button and for item-on-target menu options, with a
 * seed and a mode kept as plain statics.
 */
class TextureSet {

	static Text headerText;

	static int textureText;

	static int contentText;

	/** The German wording of SceneLoader2.currentLabel, the title screen's second button. */
	static Text currentText = TextFactory.create(true, "Bestehender Nutzer");

	/** Between the selected item or spell and the thing it is used on, in a menu option. */
	static Text separator = TextFactory.create(true, " -> ");

	static long seed;

	static int mode;
}
