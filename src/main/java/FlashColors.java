class FlashColors {

	/** Chat colour prefix 6. */
	static Text colorPrefix6 = TextFactory.create(true, "flash1:");
}
