class Presence {

	static int[] status;
}
