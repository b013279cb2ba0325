class MapView {

	static Sprite minimapImage;

	static boolean listChanged;
}
