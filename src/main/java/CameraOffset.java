class CameraOffset {

	static int pendingOffset;
}
