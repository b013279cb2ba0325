/**
 * The music code reads its sign as whether a song plays; fadeOut does nothing while it is
 * negative.
 */
class MusicState {

	// The playing song's volume (0..256), or -1 while no song plays.
	static int musicVolume = -1;
}
