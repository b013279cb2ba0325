class MusicConfig {

	static int loopMode;
}
