class Clock {

	static void sleep(long arg0, int arg1) { /* stub */
	}
}
