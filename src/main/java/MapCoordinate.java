class MapCoordinate {

	static int y;
}
