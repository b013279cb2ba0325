class ArchiveIndex {

	static int hoverX;

	static int menuArea;

	int checksum;

	ArchiveIndex(ArchiveTable arg0, int arg1, int arg2, boolean arg3, boolean arg4, boolean arg5) {
	}
}
