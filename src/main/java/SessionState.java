/**
 * Holds the username hash as one static long, zero until set.
 */
class SessionState {

	static long usernameHash;
}
