class CacheTable {

	CacheTable(int arg0) {
	}
}
