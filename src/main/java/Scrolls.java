class Scrolls {

	static int scrollFile;
}
