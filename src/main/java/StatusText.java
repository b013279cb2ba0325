class StatusText {

	static Text disabledText;

	static Text offlineColor;

	static Text highWorldText;
}
