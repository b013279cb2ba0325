class ListTexts {

	static Text blockedPrefix;
}
