class AssetNames {

	static int mapBackgroundName;
}
