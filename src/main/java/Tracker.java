class Tracker {

	static int borderFile;

	static int option17Count;
}
