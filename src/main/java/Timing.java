class Timing {

	static long startTime;
}
