/**
 * Holds the empty group name that client passes when reading files by name.
 */
class TitleScreen {

	static Text groupName = TextFactory.create(true, "");
}
