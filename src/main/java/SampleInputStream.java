class SampleInputStream {

	SampleInputStream() {
	}

	boolean stopped;
}
