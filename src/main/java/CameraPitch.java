class CameraPitch {

	static int pitchSpeed;

	static Text titleSuffix;

	static Text offlineText;
}
