class FrameNames {

	/** Chat colour prefix 8. */
	static Text colorPrefix8 = TextFactory.create(true, "flash3:");
}
