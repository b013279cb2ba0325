class Captions {

	static int reportText;

	static Text supportLabel;

	static Text useLabel;

	static Text loadingLabel;

	static int infoCaption;

	static Text messagePrefix;

	static Text selectionText;

	static Text fallbackText;
}
