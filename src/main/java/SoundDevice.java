class SoundDevice {

	SoundDevice(int arg0) {
	}

	int[] samples;

	void update(long time) { /* stub */
	}

	void shutdown() { /* stub */
	}
}
