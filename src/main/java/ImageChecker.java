class ImageChecker {

	static int checkText;

	static int waitText;

	static int hintText;

	static Text classicText;

	/**
	 * Whether every location that a region's object file places inside the map (its tiles from
	 * (offsetX, offsetY)) has the models of its type at hand; the file lists, per location id,
	 * the packed positions and type/rotation bytes of its placements.
	 */
	static boolean check(byte[] data, int guard, int offsetY, int offsetX) {
		boolean ready = true;
		PacketBuffer buffer = new PacketBuffer(data);
		int id = -1;
		while (true) {
			int idDelta = buffer.readSmart(-129);
			if (idDelta == 0)
				return ready;
			id += idDelta;
			int position = 0;
			while (true) {
				int positionDelta = buffer.readSmart(-129);
				if (positionDelta == 0)
					break;
				position += positionDelta - 1;
				int localY = position & 0x3f;
				int localX = position >> 6 & 0x3f;
				int type = buffer.readUByte(20471) >> 2;
				int x = offsetX + localX;
				int y = offsetY + localY;
				if (x > 0 && y > 0 && x < 103 && y < 103)
					ready &= ObjectDefLoader.forId(-26274, id).isModelTypeReady((byte) 73, type);
			}
		}
	}

	static int[] saturationTotals;

}
