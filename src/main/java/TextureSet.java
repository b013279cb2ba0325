class TextureSet {

	static Text headerText;

	static int textureText;

	static int contentText;

	/** The German wording of SceneLoader2.currentLabel, the title screen's second button. */
	static Text currentText = TextFactory.create(true, "Bestehender Nutzer");

	static Text separator;

	static long seed;

	static int mode;
}
