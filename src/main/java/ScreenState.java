class ScreenState {

	static int alertText;

	static Text lastMessageText;

	static int contentText;

	static boolean settingsChanged;

	static int[] shakeIntensity;

	static int worldBaseY;

	static boolean redrawRequested;
}
