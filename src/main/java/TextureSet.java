class TextureSet {

	static Text headerText;

	static int textureText;

	static int contentText;

	static Text currentText;

	static Text separator;

	static long seed;

	static int mode;
}
