class WorldLabels {

	static Text worldText;
}
