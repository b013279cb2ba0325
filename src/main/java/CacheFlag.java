class CacheFlag {

	static int updateTimer;

	static int flashTab;

	static int cameraSpeed;
}
