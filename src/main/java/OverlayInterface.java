class OverlayInterface {

	static int id;
}
