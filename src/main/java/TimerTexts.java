class TimerTexts {

	static Text updatePrefix;
}
