class SceneCounts {

	static int markerCount;

	static int npcCount;
}
