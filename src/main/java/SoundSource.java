class SoundSource {

	void skip(int arg0) { /* stub */
	}

	void mix(int[] arg0, int arg1, int arg2) { /* stub */
	}
}
