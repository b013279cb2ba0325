class MainInterface {

	static int id;
}
