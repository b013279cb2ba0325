/**
 * Holds shared dialog statics, a chat colour prefix and logout, which passes its state straight on
 * to Session.logout.
 */
class Dialogs {

	static int yieldText;

	static int windowText;

	static int inputDialogState;

	/** Ends the session (Session.logout) into state. */
	static void logout(int state) {
		Session.logout(state);
	}

	/** Chat colour prefix 9. */
	static Text colorPrefix9 = TextFactory.create(true, "glow1:");


	static void select(boolean arg0, int arg1, int arg2, int arg3, Object arg4) { /* stub */
	}
}
