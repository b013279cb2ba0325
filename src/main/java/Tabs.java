class Tabs {

	static int headerFile;

	static int option11Count;
}
