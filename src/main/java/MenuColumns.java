class MenuColumns {

	static int listFile;

	static int[] secondaryArgs;

	static Text selectedItemText;
}
