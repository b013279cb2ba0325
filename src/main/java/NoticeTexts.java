class NoticeTexts {

	static int cacheWarning;
}
