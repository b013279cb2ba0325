class UpdateList {

	static int size;
}
