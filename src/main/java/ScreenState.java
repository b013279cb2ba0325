class ScreenState {

	static int alertText;

	static Text lastMessageText;

	static int contentText;

	static boolean settingsChanged;

	static int[] shakeIntensity;

	static int walkableId;

	static int worldBaseY;

	static boolean redrawRequested;
}
