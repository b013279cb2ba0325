/**
 * Holds the corner stone sprite drawn behind a chosen tab at a row's end.
 */
class Stones {

	static IndexedSprite cornerStone;
}
