/**
 * Holds a single static int, position, with no code acting on it.
 */
class SampleCursor {

	static int position;
}
