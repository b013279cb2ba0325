/**
 * Holds the text "Cache warning" as one shared Text.
 */
class NoticeTexts {

	static Text cacheWarning = TextFactory.create(true, "Cache warning");
}
