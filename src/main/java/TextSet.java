/**
 * Holds the German set's blank line, plus text and int fields that start null or zero.
 */
class TextSet {

	/** The German blank line of the messages (SceneState.statusSprite and the like), as in English. */
	static Text defaultText = TextFactory.create(true, "");

	static Text engineLabel;

	static int checkLabel;

	static int optionLabel;

	static int resultLabel;
}
