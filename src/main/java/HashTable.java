class HashTable {

	static int[][][] tileFlags;

	HashTable(int arg0) {
	}

	static int musicDelay;
}
