class Players {

	static Text cornerStoneName = TextFactory.create(true, "redstone1");

	static Text colorPrefix11;
}
