class SampleInputStream extends java.io.InputStream {

	SampleInputStream() {
	}

	boolean stopped;

	public int read() { /* stub */
		return -1;
	}
}
