/**
 * Holds the names of two frame sprite groups and the texts being typed into the chat, dialog and
 * friend prompts. The typed texts all start as the same ModelList.emptyText.
 */
class TextFields {

	static IndexedSprite modelCache;

	static Text lowerBaseName = TextFactory.create(true, "backbase1");


	static Text nameInput;

	/** The chat line being typed. */
	static Text chatInput = ModelList.emptyText;

	/** The text of the open input dialog (amount, name). */
	static Text dialogInput = ModelList.emptyText;

	/** The name typed into the friend or ignore prompt. */
	static Text defaultTextAlias = ModelList.emptyText;
}
