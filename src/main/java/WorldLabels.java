/**
 * Holds one constant Text with a trailing space, so the number can follow it directly.
 */
class WorldLabels {

	/** The label before the number of a friend's world. */
	static Text worldText = TextFactory.create(true, "World ");
}
