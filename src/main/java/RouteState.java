/**
 * Holds a single static int, partial, with no code acting on it.
 */
class RouteState {

	static int partial;
}
