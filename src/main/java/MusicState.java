class MusicState {

	static int currentSong;
}
