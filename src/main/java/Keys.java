class Keys {

	static int primaryKey;

	static int secondaryKey;

	static int mode;

	static int invBackLabel;

	static int backRightArea;

	static int pendingCount;
}
