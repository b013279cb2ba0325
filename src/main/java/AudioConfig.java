/**
 * Holds one shared static int, sampleRate, and no methods.
 */
class AudioConfig {

	static int sampleRate;
}
