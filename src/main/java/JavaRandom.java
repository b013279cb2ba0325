/**
 * Offers a static update method taking a single int argument.
 */
class JavaRandom {

	static void update(int arg0) { /* stub */
	}
}
