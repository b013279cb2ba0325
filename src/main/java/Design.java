/**
 * The character design screen: the look being designed (ModelSource.reservedBuffer, which the
 * screen's model of content type 327 shows as a model of type 5) and its buttons, the content
 * types 300 to 326 (Screen.confirm hands them here):
 * <ul>
 * <li>300 to 313 the body part of category (type - 300) / 2 (head, jaw, torso, arms, hands, legs,
 * feet), an even type the one before, an odd type the one after (ActionHandler.cycleSlot);</li>
 * <li>314 to 323 the colour (type - 314) / 2 (hair, torso, legs, feet, skin), even back, odd on
 * (ActionHandler.cycleValue);</li>
 * <li>324 the first set of body parts, 325 the second (ActionHandler.refresh, which starts the
 * set's default parts);</li>
 * <li>326 accept: the design packet (DESIGN_OPCODE, the 13 bytes of ActionHandler.writeState).</li>
 * </ul>
 */
class Design {

	/**
	 * Set by start together with ModelSource.reservedBuffer, which press reads first.
	 */
	static Design current;

	/** The look shows the second set of body parts (button 325), not the first (324). */
	boolean toggled;

	/** The packet that carries a finished design. */
	static final int DESIGN_OPCODE = 52;

	/**
	 * Starts a design from the default look (the first visible body part of each category of the
	 * first set, colours 0) when none is under way; the body parts are the files of config
	 * group 3.
	 */
	static void start(int guard) {
		if (ModelSource.reservedBuffer != null)
			return;
		// The body part count is read again for every new design, from config group 3's file
		// count.
		Limits.bodyPartCount = Camera.configArchive.getFileCount(24094, 3);
		ActionHandler look = new ActionHandler();
		// Five colour entries, one per colour category (hair, torso, legs, feet, skin), all
		// starting at 0.
		look.setState(false, new int[5], null, (byte) -121, -1);
		ModelSource.reservedBuffer = look;
		current = new Design();
		// toggled mirrors look.active and is read again after every press, so button 324 or 325
		// always shows in it.
		current.toggled = look.active;
	}

	/**
	 * The design button of content type content pressed; true when the button's own packet is to
	 * go as well, which is only for accept.
	 */
	static boolean press(int content, int guard) {
		ActionHandler look = ModelSource.reservedBuffer;
		if (look == null)
			return false;
		if (content >= 300 && content <= 313)
			look.cycleSlot((content - 300) / 2, (content & 1) == 1, true);
		if (content >= 314 && content <= 323)
			look.cycleValue((content & 1) == 1, (byte) -93, (content - 314) / 2);
		if (content == 324 || content == 325)
			look.refresh(content == 325, true);
		current.toggled = look.active;
		// Buttons outside 300..326 still resync toggled and simply return false.
		if (content != 326)
			return false;
		// The opcode goes first and the 13 state bytes follow in the same packet.
		Connection.out.startPacket(guard, DESIGN_OPCODE);
		look.writeState(-1704615600, Connection.out);
		return true;
	}
}
