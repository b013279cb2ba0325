/**
 * Holds shared notice texts and one int; of these only the logout notice starts with a value.
 */
class Notices {

	/** After a friend's name when the friend goes offline (packet 247); ClientWiring sets the German one. */
	static Text logoutNotice = TextFactory.create(true, " has logged out)3");

	static Text billingNotice;

	static int warningNotice;

	static Text busyText;
}
