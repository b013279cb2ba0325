/**
 * Holds the shared table of NPC slots; PlayerList.clear empties it and the NPC scene pass reads it
 * by index.
 */
class NpcTable {

	/** The NPCs by index; those in view are listed in Utils.npcIndices. */
	static TerrainRenderer[] npcs = new TerrainRenderer[32768];
}
