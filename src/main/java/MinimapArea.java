class MinimapArea {

	static Object mask;
}
