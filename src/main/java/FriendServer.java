/**
 * Holds the friend server's state code and the colour tag shown for friends who are on another
 * world.
 */
class FriendServer {

	/**
	 * The friend server's state as packet 87 gives it: 0 loading the lists, 1 connecting, 2 the
	 * friend and ignore lists loaded (only then are they shown and changed).
	 */
	static int state;

	/** The colour tag of a friend's world other than this one. */
	static Text otherWorldColor = SceneRenderer2.yellowTag;
}
