class Corners {

	static int cornerFile;
}
