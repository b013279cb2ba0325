class World {

	static Text titleFile;

	static int mouseX;

	static MenuState menuState;

	static boolean enabled;

}
