class ChatResources {

	static Object[][] modIcons;

	static Text[] inputLines;
}
