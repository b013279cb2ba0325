class NpcTable {

	static TerrainRenderer[] npcs;
}
