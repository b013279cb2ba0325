/**
 * Reads bit-field variables. Each definition names a stored variable and a bit range, and getValue
 * cuts that range out of ChatState.configCache, loading and caching the definition on first use.
 */
class Varbits {

	/** Bit-field variable definitions by id. */
	static Cache definitions = new Cache(64);

	/**
	 * The value of a bit-field variable: bits low..high (fieldValue..readByte) of the variable
	 * (entryLevel) it lives in. Its definition is cached, or read from group 14 of the config
	 * archive (a missing file gives variable 0, bits 0..0).
	 */
	static int getValue(int id, boolean guard) {
		PathFinder def = (PathFinder) definitions.get((long) id, 0);
		if (def == null) {
			byte[] data = Camera.configArchive.getFileBytes(id, 5, 14);
			def = new PathFinder();
			// A missing file still yields an empty definition, which is cached like a read one, so
			// that file is not read again while the entry stays cached.
			if (data != null)
				def.readEntries(false, new PacketBuffer(data));
			definitions.put((long) id, def, 304);
		}
		int low = def.fieldValue;
		// The shift is done on a long so that a full 32-bit range works. Bits 3 to 5 give 1 << 3,
		// mask 7, and the result is (value >> 3) & 7. Bits 0 to 31 give 2^32 - 1, which casts to
		// -1.
		int mask = (int) ((1L << def.readByte - low + 1) - 1L);
		return ChatState.configCache[def.entryLevel] >> low & mask;
	}
}
