class Icons {

	static int sideIconsName;

	static boolean simulateLag;
}
