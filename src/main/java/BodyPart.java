/**
 * A body part of the player look (an identity kit), decoded by decode from group 3 of the
 * config archive (Overlay.loadDefinition). Its opcodes run until a 0:
 * <pre>
 *   1       u8 category: 0..6 the seven slots of one look, 7..13 those of the other
 *   2       u8 count, count x u16 model ids of the part
 *   3       hidden: not offered on the design screen
 *   40..49  u16 colour that recolour slot opcode - 40 replaces
 *   50..59  u16 colour that slot opcode - 50 puts in its place
 *   60..69  u16 model id of head model opcode - 60 (the chat head)
 * </pre>
 */
class BodyPart {

	boolean hidden;

	int category;

	static Text bodyFile;

	static int baseX;

	private int[] modelIds;

	/**
	 * Opcodes 40..49 fill slots 0..9. A 0 here ends the recolouring, so any slot after the first
	 * empty one is ignored.
	 */
	private int[] recolorFrom = new int[10];

	private int[] recolorTo = new int[10];

	/**
	 * -1 marks an unused head slot, which isHeadReady and headModel skip.
	 */
	private int[] headModelIds = { -1, -1, -1, -1, -1 };

	BodyPart() {
		// Stays -1 until opcode 1 gives a category.
		category = -1;
		hidden = false;
	}

	/**
	 * Reads the opcodes above; unknown opcodes carry nothing.
	 */
	void decode(PacketBuffer buffer, boolean flag) {
		while (true) {
			// Each opcode is one unsigned byte, and opcode 0 ends the definition.
			int opcode = buffer.readUByte(20471);
			if (opcode == 0)
				return;
			if (opcode == 1) {
				category = buffer.readUByte(20471);
			} else if (opcode == 2) {
				// The count byte both sizes the array and bounds the reads. A count of 0 leaves an
				// empty array rather than null, so model then merges zero parts.
				modelIds = new int[buffer.readUByte(20471)];
				for (int i = 0; i < modelIds.length; i++)
					modelIds[i] = buffer.readUShort((byte) -40);
			} else if (opcode == 3) {
				hidden = true;
			} else if (opcode >= 40 && opcode < 50) {
				recolorFrom[opcode - 40] = buffer.readUShort((byte) -40);
			} else if (opcode >= 50 && opcode < 60) {
				recolorTo[opcode - 50] = buffer.readUShort((byte) -40);
			} else if (opcode >= 60 && opcode < 70) {
				headModelIds[opcode - 60] = buffer.readUShort((byte) -40);
			}
		}
	}

	/**
	 * True when every model of the part is in the model archive (a part without models is).
	 */
	boolean isLoaded(int guard) {
		if (modelIds == null)
			return true;
		// Once any model is missing, ready stays false for the rest of the loop.
		boolean ready = true;
		for (int i = 0; i < modelIds.length; i++)
			if (!WindowPainter.pendingScreen.fileExists((byte) -128, 0, modelIds[i]))
				ready = false;
		return ready;
	}

	/**
	 * The part's models merged and recoloured; null when it has none.
	 */
	Model model(int guard) {
		if (modelIds == null)
			return null;
		Model[] parts = new Model[modelIds.length];
		for (int i = 0; i < modelIds.length; i++)
			parts[i] = Model.load(WindowPainter.pendingScreen, modelIds[i], 0);
		// A single model is used as it is; several are merged by the Model constructor. The null
		// check covers a single model that Model.load did not return.
		Model model = parts.length == 1 ? parts[0] : new Model(parts, parts.length);
		if (model != null)
			recolor(model);
		return model;
	}

	/**
	 * True when every head model of the part is in the model archive.
	 */
	boolean isHeadReady(int guard) {
		boolean ready = true;
		for (int i = 0; i < 5; i++)
			if (headModelIds[i] != -1 && !WindowPainter.pendingScreen.fileExists((byte) -128, 0, headModelIds[i]))
				ready = false;
		return ready;
	}

	/**
	 * The part's head models merged and recoloured (an empty model when it has none).
	 */
	Model headModel(byte guard) {
		// Loaded head models are packed at the front of parts, so count tells the merging
		// constructor how many to take. With no slots set, an empty model is built.
		Model[] parts = new Model[5];
		int count = 0;
		for (int i = 0; i < 5; i++)
			if (headModelIds[i] != -1)
				parts[count++] = Model.load(WindowPainter.pendingScreen, headModelIds[i], 0);
		Model model = new Model(parts, count);
		recolor(model);
		return model;
	}

	private void recolor(Model model) {
		// Stops at the first slot whose source colour is 0, so 0 can never be a source colour.
		// Slot i of recolorTo pairs with slot i of recolorFrom.
		for (int i = 0; i < 10; i++) {
			if (recolorFrom[i] == 0)
				break;
			model.recolor(recolorFrom[i], recolorTo[i]);
		}
	}
}
