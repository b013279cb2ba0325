class GameData {

	static GameObjectDef objectDef(int arg0, int arg1) { /* stub */
		return null;
	}

	static PlayerAppearance localPlayer;
}
