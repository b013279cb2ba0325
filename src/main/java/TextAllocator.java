class TextAllocator {

	static Text allocate(int arg0, int arg1) { /* stub */
		return null;
	}
}
