class PlayerList {

	static int optionText;

	static int mouseX;

	static Text[] names;

	static int[] indices;

	static StringTable[] entries;

	static int[] minimapIcons;

	static int statusText;

	static Text resourceText;

	static int groupText;

	static Text closeText;

	static int hintIndex;

	static Object activeEntry;

	static void initialize(int arg0) { /* stub */
	}

	static void updatePlayers(boolean arg0, boolean arg1) { /* stub */
	}

	static boolean[] flags;
}
