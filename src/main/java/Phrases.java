class Phrases {

	static int playerText;

	static int sessionText;

	static Text passwordError;
}
