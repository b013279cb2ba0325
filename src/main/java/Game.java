class Game {

	static PlayerAppearance localPlayer;

	static void handleDebugCommand(byte arg0) { /* stub */
	}

	static Text colorPrefix2;

	static boolean constructedRegion;

	static void layoutText(Text arg0, int arg1) { /* stub */
	}

	static boolean isDigit(int arg0, int arg1) { /* stub */
		return false;
	}

	static GameObjectDef getNpcDefinition(int arg0, int arg1) { /* stub */
		return null;
	}
}
