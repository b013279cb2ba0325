class SideAssets {

	static int sideBackgroundName;
}
