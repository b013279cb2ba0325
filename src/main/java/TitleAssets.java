class TitleAssets {

	static int archive;

	static int fileName;
}
