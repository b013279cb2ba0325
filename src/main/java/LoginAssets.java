/**
 * Holds the static fileName text.
 */
class LoginAssets {

	static Text fileName;
}
