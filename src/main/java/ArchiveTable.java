class ArchiveTable {

	static Blitter[] blitters;

	static Text firstHeaderLabel;

	static int clickX;

	static int budget;

	static int captionText;

	static int spriteText;

	static int archiveText;

	static Text resourceText;

	static Blitter[] npcs;

	static int resourceLoader;

	static byte[][] objectData;

	static int mouseX;

	static StringTable defaultArchive;

	static Cache cache;

	static int count;

	static Text[] names;

	ArchiveTable(int arg0, Object arg1, int arg2, int arg3) {
	}
}
