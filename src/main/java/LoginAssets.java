class LoginAssets {

	static int fileName;
}
