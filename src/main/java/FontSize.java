class FontSize {

	static Text newUserLine1;
}
