class Tabs {

	static Text headerFile;

	static int option11Count;
}
