class SoundDevice {

	SoundDevice(int arg0) {
	}

	int[] samples;
}
