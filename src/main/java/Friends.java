/**
 * Holds two shared statics, backBottomArea and menuState, both unset until other code assigns
 * them.
 */
class Friends {

	static Buffers backBottomArea;

	static int menuState;

}
