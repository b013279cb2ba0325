class TextureSet {

	static Text headerText;

	static int textureText;

	static int contentText;

	static Text currentText;

	static Text separator;

	static int seed;

	static int mode;
}
