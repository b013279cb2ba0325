/**
 * Turns changes of client setting variables into effects on rendering, audio, input and chat.
 * apply finds the variable's definition kind and reads its value from ChatState.configCache. It
 * then updates brightness, music through NpcList and SceneLoader, sound effect volume, or plain
 * static mode fields. Three further static ints hold other settings.
 */
class Settings {

	/** Music volume (0..256) for each value of the music volume variable, loudest first. */
	private static final int[] VOLUMES = { 256, 192, 128, 64, 0 };

	/**
	 * Puts a variable's new value into effect, by the kind of its definition: 1 brightness
	 * (values 1..4, darkest first), 3 music volume and 4 sound effect volume (0 loudest .. 4
	 * off), 5 mouse buttons, 8 private chat split off the chat box onto the game view (not 0),
	 * 9 bank insert mode. Other kinds need nothing here.
	 */
	static void apply(int varp, int guard) {
		int kind = StringUtil.getVarDefinition((byte) -50, varp).kind;
		// Kind 0 returns before the value is even read.
		if (kind == 0)
			return;
		int value = ChatState.configCache[varp];
		if (kind == 1) {
			// Value 1 gives 0.9 stepping down to 0.6 for 4, and any other value also gives 0.6.
			double brightness = value == 1 ? 0.90000000000000002D : value == 2 ? 0.80000000000000004D
					: value == 3 ? 0.69999999999999996D : 0.59999999999999998D;
			Rasterizer3D.setBrightness(brightness);
			if (Rasterizer.textures != null)
				Rasterizer.textures.setScale(3, brightness);
			BlockRequester.itemSprites.clear(0);
		} else if (kind == 3 && value >= 0 && value < VOLUMES.length) {
			// Out-of-range values skip this branch and change nothing.
			int volume = VOLUMES[value];
			// Volume 0 stops the music. Rising from 0 with a current song restarts it, otherwise
			// only the target changes; musicVolume is stored afterwards, so the check sees the old
			// value.
			if (volume == 0) {
				NpcList.stopMusic(0);
			} else if (PacketState.musicVolume == 0 && WindowPainter.currentMusic != -1) {
				NpcList.playMusic(WindowPainter.currentMusic, ItemDefinition.musicArchive, volume, 0, false, (byte) -26, 0, 0);
			} else {
				SceneLoader.setTarget(volume, (byte) 64);
			}
			PacketState.musicVolume = volume;
		} else if (kind == 4 && value >= 0 && value < VOLUMES.length) {
			Text.soundEffectVolume = VOLUMES[value];
		} else if (kind == 5) {
			InputState.mouseButtonMode = value;
		} else if (kind == 8) {
			PrivacyState.privateMode = value;
			Chatbox.redrawNeeded = true;
		} else if (kind == 9) {
			ObjectDefinition.insertMode = value;
		}
	}

	static int minimapState;

	static int cameraYaw;

	static int musicVolume;
}
