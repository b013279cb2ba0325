class SoundQueue {

	static int[] loops;

	static int energy;
}
