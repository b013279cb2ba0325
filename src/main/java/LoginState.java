/**
 * Holds the static attemptCount counter.
 */
class LoginState {

	static int attemptCount;
}
