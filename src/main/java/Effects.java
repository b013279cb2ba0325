/**
 * Holds one chat effect prefix as a shared Text constant.
 */
class Effects {

	/** Chat effect prefix 4. */
	static Text effectPrefix4 = TextFactory.create(true, "scroll:");
}
