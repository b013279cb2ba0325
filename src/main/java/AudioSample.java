class AudioSample {

	AudioSample(int arg0, byte[] arg1, int arg2, int arg3) {
	}
}
