class Compression {

	static byte[] decompress(int arg0, byte[] arg1) { /* stub */
		return null;
	}

	static int fullWidth;

	static int zoomDriftStep;

	static int loadedCount;

	static int pendingWrites;

	static int compressionText;
}
