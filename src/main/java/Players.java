class Players {

	static int cornerStoneName;

	static int dialogueId;

	static Text colorPrefix11;

	static PlayerAppearance localPlayer;

	static PlayerAppearance local;
}
