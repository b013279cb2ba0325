class Separators {

	static Text colon;
}
