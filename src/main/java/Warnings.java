/**
 * Holds a German warning text and an int, hintWarning, which starts at 0.
 */
class Warnings {

	/** The German wording of WorldLoader.currentWarning (after a game update). */
	static Text currentWarning = TextFactory.create(true, "Bitte laden Sie diese Seite neu)3");

	static int hintWarning;
}
