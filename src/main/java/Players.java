class Players {

	static Text cornerStoneName = TextFactory.create(true, "redstone1");

	static int dialogueId;

	static Text colorPrefix11;


}
