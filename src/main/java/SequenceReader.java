class SequenceReader {

	SequenceReader() {
	}

	void load(byte[] arg0) { /* stub */
	}

	int getTrackCount() { /* stub */
		return 0;
	}

	void loadTrack(int arg0) { /* stub */
	}

	boolean isTrackEnd() { /* stub */
		return false;
	}

	void readDelta(int arg0) { /* stub */
	}

	int[] trackTicks;

	void saveTrack(int arg0) { /* stub */
	}

	void clear() { /* stub */
	}

	int readEvent(int arg0) { /* stub */
		return 0;
	}

	void applyTempo() { /* stub */
	}

	int tickLength;

	boolean isLoaded() { /* stub */
		return false;
	}

	int nextTrack() { /* stub */
		return 0;
	}

	long getTickTime(int arg0) { /* stub */
		return 0L;
	}

	boolean allTracksEnded() { /* stub */
		return false;
	}

	void restart(long arg0) { /* stub */
	}
}
