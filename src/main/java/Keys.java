/**
 * Holds shared key ids, a mode, a count and one Buffers area.
 */
class Keys {

	static int primaryKey;

	static int secondaryKey;

	static int mode;

	static Buffers backRightArea;

	static int pendingCount;
}
