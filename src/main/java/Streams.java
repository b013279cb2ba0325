class Streams {

	static Object writer;

	static int option51Count;
}
