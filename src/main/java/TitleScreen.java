class TitleScreen {

	static int groupName;
}
