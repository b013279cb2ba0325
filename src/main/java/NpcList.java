/**
 * Reads NPC update packets, draws the right-click menu and drives music: queueing songs, playing
 * jingles, fading, and asking again for files not yet at hand. readUpdate reads
 * TerrainRenderer.inStream and moves NPC indices between Utils.npcIndices, the removal list
 * Lists.buffer and the update list UpdateBuffer.pendingIndices. The music methods share
 * waitingMusic, AudioChannel.pendingSong and HashTable.musicDelay. playMusic stores a song and
 * starts a fade or a start delay, and fadeOut sets Fade.step. countJingle must run every tick to
 * ask again for waiting files and to end jingles.
 */
class NpcList {

	static int logoutDelay;


	static Connection stream;

	static int npcText;

	static int spriteLabel;

	static int queryText;

	/**
	 * Draws the open right-click menu into the area it belongs to (the caller has that area's
	 * drawing buffer bound): a box with the "Choose Option" title and the entries listed
	 * bottom-up, 15 pixels apart, the one under the pointer in yellow.
	 */
	static void drawMenu(int guard) {
		int left = SceneLoader2.menuX;
		int top = PacketBuffer.menuY;
		int width = WorldLoader.menuWidth;
		int height = GameObjectDef.menuHeight;
		int borderColor = 6116423;
		// The whole box is filled in the border colour first, and the black title bar and body
		// outline are drawn over it.
		Raster.fillRect(left, top, width, height, borderColor);
		Raster.fillRect(left + 1, top + 1, width - 2, 16, 0);
		Raster.drawRect(left + 1, top + 18, width - 2, height - 19, 0);
		GameWorld.overlay.drawColored(MenuHandler.chooseOptionText, left + 3, top + 14, borderColor, false);
		int mouseX = StringTable.mouseX;
		int mouseY = ModelLoader.pointerY;
		// The pointer is shifted into the area's own coordinates: by 4,4 in area 0, 553,205 in
		// area 1 and 17,357 in area 2, so a pointer at (600, 250) in area 1 becomes (47, 45).
		if (ArchiveIndex.menuArea == 0) {
			mouseX -= 4;
			mouseY -= 4;
		}
		if (ArchiveIndex.menuArea == 1) {
			mouseX -= 553;
			mouseY -= 205;
		}
		if (ArchiveIndex.menuArea == 2) {
			mouseX -= 17;
			mouseY -= 357;
		}
		for (int index = 0; index < GameConfig.menuOptionCount; index++) {
			// Entry 0 is drawn lowest: with 3 entries and top 100, entry 0 sits at 161 and entry 2
			// at 131.
			int rowY = top + 31 + (GameConfig.menuOptionCount - 1 - index) * 15;
			int color = 16777215;
			// The hit box runs from 13 above the baseline to 3 below it, both ends excluded.
			if (mouseX > left && mouseX < left + width && mouseY > rowY - 13 && mouseY < rowY + 3)
				color = 16776960;
			GameWorld.overlay.drawColored(BlockRequester.entries[index], left + 3, rowY, color, true);
		}
	}

	static int selectedIndex;

	/**
	 * Reads an NPC update packet of size bytes from the in-stream: the movement of the NPCs in
	 * view (as for players: a flag, then 0 update blocks only, 1 a step, 2 two running steps, 3
	 * gone), the NPCs coming into view (SceneState.readNewNpcs), then the update blocks
	 * (u8 mask, see PlayerMasks). NPCs that left the view are dropped.
	 */
	static void readUpdate(int size) {
		// Both lists are rebuilt for each packet: Slots.count counts NPCs to drop, and
		// UpdateCounter.pendingCount counts NPCs with update blocks.
		Slots.count = 0;
		UpdateCounter.pendingCount = 0;
		Dispatcher stream = TerrainRenderer.inStream;
		// Movement is read bit by bit; the update blocks later are read with readUByte from the
		// same stream.
		stream.startBitAccess(-30816);
		// count is how many of the known NPCs the server still lists; more than are known throws
		// gnp1.
		int count = stream.readBits(-128, 8);
		if (count > SceneLoader2.npcCount)
			throw new RuntimeException("gnp1");
		// Known NPCs past count go on the removal list: with 10 known and count 7, entries 7 to 9
		// are queued.
		for (int index = count; index < SceneLoader2.npcCount; index++)
			Lists.buffer[Slots.count++] = Utils.npcIndices[index];
		// The kept NPCs are written back from the front of the same array, which works because the
		// write index never runs ahead of the read index.
		SceneLoader2.npcCount = 0;
		for (int index = 0; index < count; index++) {
			int npcIndex = Utils.npcIndices[index];
			TerrainRenderer npc = NpcTable.npcs[npcIndex];
			// A 0 bit means no movement and no update blocks; the NPC is kept and stamped with
			// this frame.
			if (stream.readBits(-128, 1) == 0) {
				Utils.npcIndices[SceneLoader2.npcCount++] = npcIndex;
				// Stamping lastFrame with the current frameTick keeps the NPC through the removal
				// pass at the end.
				npc.lastFrame = GameObjectDef.frameTick;
				continue;
			}
			int type = stream.readBits(-128, 2);
			// Type 3 leaves the NPC off the kept list and queues it for removal.
			if (type == 3) {
				Lists.buffer[Slots.count++] = npcIndex;
				continue;
			}
			Utils.npcIndices[SceneLoader2.npcCount++] = npcIndex;
			npc.lastFrame = GameObjectDef.frameTick;
			// Each step reads a 3-bit direction; the two steps of type 2 are passed true.
			if (type == 1)
				npc.step(111, stream.readBits(-128, 3), false);
			if (type == 2) {
				npc.step(111, stream.readBits(-128, 3), true);
				npc.step(111, stream.readBits(-128, 3), true);
			}
			// Type 0 always has update blocks, so the extra bit is read only for types 1 and 2,
			// and says whether they have blocks.
			if (type == 0 || stream.readBits(-128, 1) == 1)
				UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = npcIndex;
		}
		// NPCs coming into view are read before any update block, in packet order.
		SceneState.readNewNpcs(true);
		for (int i = 0; i < UpdateCounter.pendingCount; i++) {
			int npcIndex = UpdateBuffer.pendingIndices[i];
			// Bit 0x4 of the first byte means a second byte follows, which supplies bits 8 to 15:
			// 0x44 then 0x01 gives 0x144.
			int mask = stream.readUByte(20471);
			if ((mask & 0x4) != 0)
				mask += stream.readUByte(20471) << 8;
			PlayerMasks.decodeNpc(mask, NpcTable.npcs[npcIndex]);
		}
		for (int i = 0; i < Slots.count; i++) {
			int npcIndex = Lists.buffer[i];
			// A queued NPC is cleared only if it was not stamped with this frame's tick, so an NPC
			// stamped again during this packet survives.
			if (NpcTable.npcs[npcIndex] != null && NpcTable.npcs[npcIndex].lastFrame != GameObjectDef.frameTick)
				NpcTable.npcs[npcIndex] = null;
		}
		// The packet must be read to exactly its size; any other offset throws gnp2 with both
		// numbers.
		if (stream.offset != size)
			throw new RuntimeException("gnp2 pos:" + stream.offset + " psize:" + size);
	}

	/**
	 * Drops any song waiting to play and fades the playing one out over the given number of
	 * music steps (PlayerAppearance.updateMusic), which then stop it.
	 */
	static void stopMusic(int fadeSteps) {
		// Clearing the pending song and any waiting request first means nothing queued starts once
		// the fade ends.
		AudioChannel.pendingSong = null;
		waitingMusic = null;
		fadeOut(fadeSteps);
	}

	static int objectDefMap;

	/**
	 * Makes a song (a MIDI file: file of group in the archive) the next to play, at a volume
	 * (0..256), looped or once. A playing song is faded out over fadeSteps music steps first and
	 * the new one follows after the player's wait; with no song playing it starts after
	 * startDelay steps. A song whose file is not at hand yet (the update server is asked for it)
	 * leaves the music as it is and is asked for again each tick (countJingle) until the file
	 * has come. The byte changes nothing.
	 */
	static void playMusic(int group, CacheArchive archive, int volume, int file, boolean loop, byte guard, int fadeSteps, int startDelay) {
		// A null result means the file is not at hand yet.
		byte[] song = archive.getFileBytes(file, 5, group);
		// The retry closure captures every argument, so countJingle repeats this exact call; a
		// successful fetch clears any older waiting request.
		waitingMusic = song != null ? null : () -> playMusic(group, archive, volume, file, loop, guard, fadeSteps, startDelay);
		if (song == null)
			return;
		AudioChannel.pendingSong = song;
		Settings.musicVolume = volume;
		MusicConfig.loopMode = loop;
		// With a song playing, a fade starts; fadeOut skips this while an earlier fade or delay
		// counts, so the song waits for that one. With no song playing, musicDelay is set only
		// when it is not counting: startDelay 2 gives 3.
		if (MusicState.musicVolume >= 0)
			fadeOut(fadeSteps);
		else if (HashTable.musicDelay <= 0)
			HashTable.musicDelay = startDelay + 1;
	}

	/**
	 * Plays a jingle (a short MIDI file: file of group in the archive) at a volume (0..256). With
	 * now set it replaces the playing song at once; else it is queued like a song, the playing
	 * one fading out over fadeSteps music steps. One whose file is not at hand yet waits for it
	 * as a song does.
	 */
	static void playJingle(int group, int fadeSteps, boolean now, boolean loop, CacheArchive archive, int file, int volume) {
		// Without now, or with no music player, the jingle takes the song path with no start
		// delay.
		if (!now || AnimationCache.musicPlayer == null) {
			playMusic(group, archive, volume, file, loop, (byte) 0, fadeSteps, 0);
			return;
		}
		byte[] jingle = archive.getFileBytes(file, 5, group);
		waitingMusic = jingle != null ? null : () -> playJingle(group, fadeSteps, now, loop, archive, file, volume);
		if (jingle == null)
			return;
		// The playing song is finished before the jingle starts, and the pending song, fade and
		// delay are cleared so that nothing replaces it.
		AnimationCache.musicPlayer.finish((byte) 105);
		AnimationCache.musicPlayer.processBatch(13701, jingle, volume, loop);
		AudioChannel.pendingSong = null;
		// Taking the jingle's volume lets a later fadeOut fade the jingle.
		MusicState.musicVolume = volume;
		MusicFade.volume = 0;
		HashTable.musicDelay = 0;
	}

	/** The song or jingle asked for before its file had come, to ask for again; else null. */
	static Runnable waitingMusic;

	/**
	 * Asks again for the song or jingle that waits for its file. Counts down the jingle's time
	 * (Counters.jingleTimer, in ticks), during which songs only change their name; at its end
	 * the area's song (WindowPainter.currentMusic) plays again.
	 */
	static void countJingle() {
		// The retry runs first on each tick; a retry that still finds no file stores itself again.
		if (waitingMusic != null)
			waitingMusic.run();
		// Only the tick that brings the timer from 1 to 0 goes on: a timer of 3 gives two quiet
		// ticks and the area song on the third.
		if (Counters.jingleTimer <= 0 || --Counters.jingleTimer > 0)
			return;
		// The area song plays from file 0 with no fade and no delay, and only when music is on and
		// the area has a song.
		if (PacketState.musicVolume != 0 && WindowPainter.currentMusic != -1)
			playMusic(WindowPainter.currentMusic, ItemDefinition.musicArchive, PacketState.musicVolume, 0, false, (byte) -26, 0, 0);
	}

	/**
	 * Starts fading the playing song out over the given steps, unless it is fading already.
	 */
	private static void fadeOut(int fadeSteps) {
		// Nothing happens when no song plays or when a fade or start delay is already counting.
		if (MusicState.musicVolume < 0 || HashTable.musicDelay > 0)
			return;
		// Zero or negative steps count as one.
		int steps = fadeSteps > 0 ? fadeSteps : 1;
		// musicDelay holds the steps left; volume 100 over 3 steps gives -33 a step, ending at 1.
		HashTable.musicDelay = steps;
		MusicFade.volume = 0;
		// The fade is added to the song's volume, reaching about 0 at the last step.
		Fade.step = -MusicState.musicVolume / steps;
	}
}
