class Account {

	static Text colorPrefix4;

	static Text separator;
}
