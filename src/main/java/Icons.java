class Icons {

	static Text sideIconsName = TextFactory.create(true, "sideicons");

	/** The hint arrows drawn over a hinted tile, NPC or player (LabelSet.sprites). */
	static Text hintIconsName = TextFactory.create(true, "headicons_hint");
}
