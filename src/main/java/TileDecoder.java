/**
 * Decodes a byte array into per-entry layers for the ModeSelector passed in, using that builder's
 * types array. After skipping two bytes it reads a count, then one flag byte per entry through
 * flagStream, while valueStream reads signed smart values placed right after the flags. Entries
 * are gathered in static scratch tables shared by every construction. They are copied into
 * exact-size instance arrays once the input has been checked.
 */
final class TileDecoder {

	/**
	 * Only redTable gets its array here; the static block allocates the other three. All four have
	 * 500 slots, so more than 500 layers overflow them.
	 */
	private static int greenTable[], indexTable[], alphaTable[], redTable[] = new int[500];
	int indexCopy[], alphaCopy[], greenCopy[], redCopy[];
	boolean hasSpecialType;
	int count;
	ModeSelector owner;

	TileDecoder(byte data[], ModeSelector builder) {
		hasSpecialType = false;
		owner = null;
		count = -1;
		owner = builder;
		PacketBuffer flagStream = new PacketBuffer(data);
		PacketBuffer valueStream = new PacketBuffer(data);
		flagStream.offset = 2;
		int vertexCount = flagStream.readUByte(20471);
		int last = -1;
		int layers = 0;
		valueStream.offset = flagStream.offset + vertexCount;
		for (int v = 0; v < vertexCount; v++) {
			int flag = flagStream.readUByte(20471);
			if (flag > 0) {
				if (owner.types[v] != 0) {
					// For a non-zero type, the nearest earlier type-0 entry after the last
					// recorded one is inserted as an all-zero layer. For example, types 0,0,2 with
					// only entry 2 flagged give layers for entries 1 and 2.
					for (int k = v - 1; k > last; k--) {
						if (owner.types[k] != 0)
							continue;
						indexTable[layers] = k;
						alphaTable[layers] = 0;
						greenTable[layers] = 0;
						redTable[layers] = 0;
						layers++;
						break;
					}

				}
				indexTable[layers] = v;
				int defaultValue = 0;
				if (owner.types[v] == 3)
					defaultValue = 128;
				if ((flag & 1) != 0)
					alphaTable[layers] = valueStream.readSmartSigned(255);
				else
					alphaTable[layers] = defaultValue;
				if ((flag & 2) != 0)
					greenTable[layers] = valueStream.readSmartSigned(255);
				else
					greenTable[layers] = defaultValue;
				if ((flag & 4) != 0)
					redTable[layers] = valueStream.readSmartSigned(255);
				else
					redTable[layers] = defaultValue;
				last = v;
				layers++;
				if (owner.types[v] == 5)
					hasSpecialType = true;
			}
		}

		// Input whose values do not end exactly at data.length is rejected.
		if (valueStream.offset != data.length)
			throw new RuntimeException();
		count = layers;
		indexCopy = new int[layers];
		alphaCopy = new int[layers];
		greenCopy = new int[layers];
		redCopy = new int[layers];
		for (int l = 0; l < layers; l++) {
			indexCopy[l] = indexTable[l];
			alphaCopy[l] = alphaTable[l];
			greenCopy[l] = greenTable[l];
			redCopy[l] = redTable[l];
		}

	}

	/**
	 * A construction after this call throws, because it writes into the nulled tables.
	 */
	public static void clearTables() {
		indexTable = null;
		alphaTable = null;
		greenTable = null;
		redTable = null;
	}

	static {
		greenTable = new int[500];
		indexTable = new int[500];
		alphaTable = new int[500];
	}
}
