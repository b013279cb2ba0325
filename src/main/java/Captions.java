/** supportLabel, useLabel and loadingLabel are ItemDefinition's German texts under the names ClientWiring reads. */
class Captions {

	static int reportText;

	static Text supportLabel = ItemDefinition.supportLabel;

	static Text useLabel = ItemDefinition.useLabel;

	static Text loadingLabel = ItemDefinition.loadingLabel;

	static int infoCaption;

	/** The prompt of a private message, before the friend's name. */
	static Text messagePrefix = TextFactory.create(true, "Enter message to send to ");

	static Text selectionText;

	static Text fallbackText;
}
