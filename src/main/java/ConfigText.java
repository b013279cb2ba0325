class ConfigText {

	static Text configText;
}
