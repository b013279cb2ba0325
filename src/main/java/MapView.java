class MapView {

	static Sprite minimapImage;

}
