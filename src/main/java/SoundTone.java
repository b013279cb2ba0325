class SoundTone {

	SoundTone() {
	}

	int duration;

	int delay;

	void decode(PacketBuffer arg0) { /* stub */
	}

	int[] synthesize(int arg0, int arg1) { /* stub */
		return null;
	}
}
