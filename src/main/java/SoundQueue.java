/**
 * Holds a 50-entry static int array and one static int.
 */
class SoundQueue {

	static int[] loops = new int[50];

	static int energy;
}
