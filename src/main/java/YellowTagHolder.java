class YellowTagHolder {

	static Text colorTag;
}
