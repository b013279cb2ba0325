class Heightmap {

	static Text loadingText;
}
