/**
 * Holds two shared Text constants, each built once through TextFactory when the class loads.
 */
class Players {

	static Text cornerStoneName = TextFactory.create(true, "redstone1");

	/** Chat colour prefix 11. */
	static Text colorPrefix11 = TextFactory.create(true, "glow3:");
}
