class ArchiveIndex {

	static int hoverX;

	static int menuArea;
}
