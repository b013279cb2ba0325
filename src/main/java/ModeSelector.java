/**
 * The skeleton (base) of animation frames: for each transform its type and the vertex or face
 * group labels it moves. The frames (TileDecoder) index these transforms.
 */
class ModeSelector {

	/**
	 * The type of each transform, at the same index as labels; filled only by the data
	 * constructor.
	 */
	int[] types;

	/** The group labels that each transform acts on. */
	int[][] labels;

	/**
	 * Leaves both arrays null; only the data constructor fills them.
	 */
	ModeSelector() {
	}

	/**
	 * Reads a skeleton file: u8 count, count x u8 type, then for each transform u8 n and n x u8
	 * label. Types: 0 origin, 1 move, 2 turn, 3 scale, 5 face alpha.
	 */
	ModeSelector(byte[] data) {
		// Every value is read as an unsigned byte, so counts and labels range from 0 to 255.
		PacketBuffer buffer = new PacketBuffer(data);
		int count = buffer.readUByte(20471);
		types = new int[count];
		labels = new int[count][];
		// All the types come before any labels in the file, so they are read in a pass of their
		// own first.
		for (int i = 0; i < count; i++)
			types[i] = buffer.readUByte(20471);
		for (int i = 0; i < count; i++) {
			// Each label list's length is its own leading byte, so the lists can differ in length,
			// and 0 gives an empty list.
			labels[i] = new int[buffer.readUByte(20471)];
			for (int j = 0; j < labels[i].length; j++)
				labels[i][j] = buffer.readUByte(20471);
		}
	}

	static int selectedMode;

	static int selectionMode;

	static int inputLabel;

	static int entryLabel;

	static int modeLabel;

	static int windowLabel;

	static int mode;

	static byte[][] mediumBuffers;

	/**
	 * Refers to the array that PacketHistory.shakeSpeed held when this class was initialised; it
	 * is not a copy.
	 */
	static int[] frequency = PacketHistory.shakeSpeed;
}
