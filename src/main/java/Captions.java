/** supportLabel, useLabel and loadingLabel are ItemDefinition's German texts under the names ClientWiring reads. */
class Captions {

	static int reportText;

	/**
	 * Static initialisation copies these references once, so a later reassignment of
	 * ItemDefinition's fields is not seen here.
	 */
	static Text supportLabel = ItemDefinition.supportLabel;

	static Text useLabel = ItemDefinition.useLabel;

	static Text loadingLabel = ItemDefinition.loadingLabel;

	static int infoCaption;

	static Text selectionText;

	static Text fallbackText;
}
