class StatusText {

	static Object disabledText;

	static Text offlineColor;

	static Text highWorldText;
}
