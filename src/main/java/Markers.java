class Markers {

	static Text cursor;

	static Text nameSeparator;
}
