class Alerts {

	static Object alertText;
}
