class Account {

	/** Chat colour prefix 4. */
	static Text colorPrefix4 = TextFactory.create(true, "purple:");

	static Text separator;
}
