class ListState {

	static int titleFile;

	static int updateCount;
}
