/**
 * Its constructor accepts a capacity and stores nothing; the class has no state.
 */
class CacheTable {

	CacheTable(int capacity) {
	}
}
