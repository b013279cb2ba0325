/**
 * Holds the chat overlay id and the variable definitions. getVarDefinition tries a 64-entry cache,
 * else reads group 16 of the config archive and runs its opcodes until a 0, keeping only opcode
 * 5's u16 kind; the result is cached even when the file is missing, so that id is not read again
 * while it stays cached.
 */
class StringUtil {

	/** The interface drawn over the whole-window interface (-1 for none). */
	static int chatOverlayId = -1;

	/** Variable definitions by id. */
	static Cache varDefinitions = new Cache(64);

	/**
	 * The definition of a variable (varp): cached, or read from group 16 of the config archive.
	 * Its opcodes run until a 0: opcode 5 is a u16 kind (the client setting the variable drives,
	 * 0 for none); the others carry nothing. A missing file gives kind 0.
	 */
	static UiConfig getVarDefinition(byte guard, int id) {
		UiConfig def = (UiConfig) varDefinitions.get((long) id, guard);
		if (def != null)
			return def;
		byte[] data = Camera.configArchive.getFileBytes(id, 5, 16);
		def = new UiConfig();
		if (data != null) {
			PacketBuffer buffer = new PacketBuffer(data);
			while (true) {
				int opcode = buffer.readUByte(20471);
				if (opcode == 0)
					break;
				if (opcode == 5)
					def.kind = buffer.readUShort((byte) -40);
			}
		}
		varDefinitions.put((long) id, def, 304);
		return def;
	}

	static int cameraTileX;
}
