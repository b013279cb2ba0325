class SpriteMeta {

	static int fullHeight;
}
