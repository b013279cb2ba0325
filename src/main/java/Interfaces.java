class Interfaces {

	static int backDialogId;

	static int tabBottomArea;

	static int inputDialogId;

	static int chatOverlayId;
}
