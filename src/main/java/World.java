class World {

	static Text titleFile;


	static MenuState menuState;

	static boolean enabled;

}
