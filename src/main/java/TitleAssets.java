/**
 * Holds archive 10, which client.openArchives sets, and a file name.
 */
class TitleAssets {

	static CacheArchive archive;

	static Text fileName;
}
