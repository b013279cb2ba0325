class Theme {

	static int badgeFile;
}
