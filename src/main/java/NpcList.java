class NpcList {

	static int logoutDelay;

	static Text[] labels;

	static Connection stream;

	static int npcText;

	static int spriteLabel;

	static int queryText;

	static void resetMenu(int arg0) { /* stub */
	}

	static int selectedIndex;

	/**
	 * Drops any song waiting to play and fades the playing one out over the given number of
	 * music steps (PlayerAppearance.flushOutgoingPackets), which then stop it.
	 */
	static void stopMusic(int fadeSteps) {
		AudioChannel.pendingSong = null;
		fadeOut(fadeSteps);
	}

	static int objectDefMap;

	/**
	 * Makes a song (a MIDI file: file of group in the archive) the next to play, at a volume
	 * (0..256), looped or once. A playing song is faded out over fadeSteps music steps first and
	 * the new one follows after the player's wait; with no song playing it starts after
	 * startDelay steps. A song whose file is not at hand leaves the music as it is. The byte
	 * changes nothing.
	 */
	static void playMusic(int group, CacheArchive archive, int volume, int file, boolean loop, byte guard, int fadeSteps, int startDelay) {
		byte[] song = archive.getFileBytes(file, 5, group);
		if (song == null)
			return;
		AudioChannel.pendingSong = song;
		Settings.musicVolume = volume;
		MusicConfig.loopMode = loop;
		if (MusicState.currentSong >= 0)
			fadeOut(fadeSteps);
		else if (HashTable.musicDelay <= 0)
			HashTable.musicDelay = startDelay + 1;
	}

	/**
	 * Plays a jingle (a short MIDI file: file of group in the archive) at a volume (0..256). With
	 * now set it replaces the playing song at once; else it is queued like a song, the playing
	 * one fading out over fadeSteps music steps.
	 */
	static void playJingle(int group, int fadeSteps, boolean now, boolean loop, CacheArchive archive, int file, int volume) {
		byte[] jingle = archive.getFileBytes(file, 5, group);
		if (jingle == null)
			return;
		if (!now || AnimationCache.musicPlayer == null) {
			AudioChannel.pendingSong = jingle;
			Settings.musicVolume = volume;
			MusicConfig.loopMode = loop;
			if (MusicState.currentSong >= 0)
				fadeOut(fadeSteps);
			else if (HashTable.musicDelay <= 0)
				HashTable.musicDelay = 1;
			return;
		}
		AnimationCache.musicPlayer.finish((byte) 105);
		AnimationCache.musicPlayer.processBatch(13701, jingle, volume, loop);
		AudioChannel.pendingSong = null;
		MusicState.currentSong = volume;
		MusicFade.volume = 0;
		HashTable.musicDelay = 0;
	}

	/**
	 * Starts fading the playing song out over the given steps, unless it is fading already.
	 */
	private static void fadeOut(int fadeSteps) {
		if (MusicState.currentSong < 0 || HashTable.musicDelay > 0)
			return;
		int steps = fadeSteps > 0 ? fadeSteps : 1;
		HashTable.musicDelay = steps;
		MusicFade.volume = 0;
		// The fade is added to the song's volume, reaching about 0 at the last step.
		Fade.step = -MusicState.currentSong / steps;
	}
}
