/**
 * Offers a static recreate method that takes an int and returns 0.
 */
class MapSection {

	static int recreate(int arg0) { /* stub */
		return 0;
	}
}
