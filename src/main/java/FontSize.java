class FontSize {

	static int newUserLine1;
}
