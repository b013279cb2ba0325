class AudioConfig {

	static int loginStage;
}
