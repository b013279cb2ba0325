class Account {

	static int rights;

	static Text colorPrefix4;

	static Text separator;
}
