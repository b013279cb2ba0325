class LabelSet {

	LabelSet() {
	}

	static Text useText;

	static Text defaultName;

	static int[] timers;

	static int[] pathQueueY;

	static IndexedSprite[] sprites;

	static void register(int arg0, StringTable arg1, int arg2) { /* stub */
	}

	static int modelArchive;

	static SoundSource listener;

	static int questText;

	static int labelText;

	static Text messageText;

	static int baseX;

	void decode(PacketBuffer arg0, boolean arg1) { /* stub */
	}

	static Text prefixText;

	static ObjectDefinition forId(int arg0, int arg1) { /* stub */
		return null;
	}

	static SpriteData create(int arg0) { /* stub */
		return null;
	}

	static PacketProcessor audioMixer;

	static double[] shakePhase;

	static Sprite overlaySprite;

	static Text colonText;
}
