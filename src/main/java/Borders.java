/**
 * Holds one shared name text and has no code of its own.
 */
class Borders {

	static Text backRightName = TextFactory.create(true, "backright1");
}
