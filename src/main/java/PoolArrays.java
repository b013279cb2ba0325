/**
 * Holds one shared static two-dimensional byte array, small, which is null until assigned.
 */
class PoolArrays {

	static byte[][] small;
}
