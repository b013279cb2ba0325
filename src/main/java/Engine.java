/**
 * Abstract MIDI output that keeps a player volume between the song and the device: a subclass
 * supplies writeFrame, and every channel volume (controller 7) sent through here is scaled by
 * volume + fade before it is written. sendEvent changes the player level and rewrites all 16
 * channels, silence resets them to 100, and isFiltered catches the song's own volume events,
 * storing them unscaled and sending them scaled. Shared statics for texts, a frame timer and an
 * action queue sit alongside.
 */
abstract class Engine {

	static FrameTimer timer = new FrameTimer();

	/** The chat settings bar's background (backhmid1, TextCodec.sideBackground), WindowPainter.drawChatSettings's. */
	static IndexedSprite settingsBackground;

	/** The prompt of the name dialog in the chat box. */
	static Text stageTwoText = TextFactory.create(true, "Enter name:");

	/** Chat colour prefix 10, which ClientWiring replaces with the German one. */
	static Text labelText = TextFactory.create(true, "glow2:");

	static int queryText;

	static int engineText;

	static int modelText;

	static int taskText;

	static NodeQueue<Action> actionQueue = new NodeQueue<Action>();

	// Channel volumes (controller 7) as the song last set them, before the player's volume.
	private int channelVolumes[] = new int[16];
	private int volume = 256;
	private int fade;

	abstract void writeFrame(int status, int data1, int data2, long time);

	/**
	 * Sets the player's volume (0..256) and the fade added to it, and writes every channel's
	 * volume scaled by them at the given time. The last argument changes nothing.
	 */
	void sendEvent(long time, int volume, int fade, int guard) {
		this.volume = volume;
		this.fade = fade;
		for (int channel = 0; channel < 16; channel++)
			writeFrame(0xb0 | channel, 7, scaledVolume(channel), time);
	}

	/**
	 * Ends every note and sound and resets the controllers of all 16 channels at the given time;
	 * each channel's volume goes back to the default 100. The last argument changes nothing.
	 */
	void silence(long time, int guard) {
		for (int channel = 0; channel < 16; channel++) {
			// In standard MIDI, controller 123 is all notes off, 120 all sound off and 121 reset
			// all controllers.
			writeFrame(0xb0 | channel, 123, 0, time);
			writeFrame(0xb0 | channel, 120, 0, time);
			writeFrame(0xb0 | channel, 121, 0, time);
			channelVolumes[channel] = 100;
			writeFrame(0xb0 | channel, 7, scaledVolume(channel), time);
		}
	}

	/**
	 * Takes the song's own channel volume changes: the value is kept and written scaled by the
	 * player's volume. Returns true when the event was written here.
	 */
	boolean isFiltered(int status, int data1, int data2, int time) {
		// Only controller-7 messages on any channel are taken here; everything else is left to the
		// caller.
		if ((status & 0xf0) == 0xb0 && data1 == 7) {
			int channel = status & 0xf;
			channelVolumes[channel] = data2;
			writeFrame(status, 7, scaledVolume(channel), (long) time);
			return true;
		}
		return false;
	}

	private int scaledVolume(int channel) {
		int level = volume + fade;
		if (level < 0)
			level = 0;
		if (level > 256)
			level = 256;
		// Example: channel volume 100 at level 128 gives 100 * 128 >> 8 = 50; volume 256 with fade
		// -300 clamps to level 0 and gives 0.
		return channelVolumes[channel] * level >> 8;
	}
}
