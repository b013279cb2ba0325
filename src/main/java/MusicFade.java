/**
 * Holds a music fade value that fadeOut and playJingle reset to zero.
 */
class MusicFade {

	static int volume;
}
