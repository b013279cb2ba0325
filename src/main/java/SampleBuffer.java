/**
 * Holds a single static long array, values, with no code acting on it.
 */
class SampleBuffer {

	static long[] values;
}
