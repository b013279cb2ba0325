/**
 * Builds the view's tooltip line from the menu's last entry: its action, the target when one is
 * set, and a count of further choices, drawn in white.
 */
class InterfacePainter {

	private static Text optionsSeparator = TextFactory.create(true, "@whi@ / ");

	private static Text moreOptions = TextFactory.create(true, " more options");

	/**
	 * Draws the tooltip at the top left of the view: the menu's first choice (the one a left
	 * click takes), and how many more there are besides Cancel. With only Cancel in the menu
	 * nothing is drawn.
	 */
	static void paint(int guard) {
		int count = GameConfig.menuOptionCount;
		if (count < 2)
			return;
		// The entry at count - 1 is the one a left click takes; a null label there leaves the
		// action alone.
		Text target = Catalog.menuLabels[count - 1];
		Text text = target == null ? Menu.actions[count - 1]
				: ModelCombiner.concat(new Text[] { Menu.actions[count - 1], GameWorld.separatorText, target }, (byte) 97);
		if (count > 2)
			text = ModelCombiner.concat(new Text[] { text, optionsSeparator, ModelLoader.toText(22978, count - 2), moreOptions }, (byte) 97);
		GameWorld.overlay.drawJittered(text, 4, 15, 0xffffff, true, GameObjectDef.frameTick / 1000);
	}
}
