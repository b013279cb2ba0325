class Interfaces {

	static int backDialogId;

	static Buffers tabBottomArea;

	static int inputDialogId;

	static int chatOverlayId;
}
