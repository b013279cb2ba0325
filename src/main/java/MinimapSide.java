/**
 * Handles left clicks on the chat settings bar. Three of its buttons each step a chat setting and
 * then send all three settings to the server; the fourth opens the report interface. The crossY
 * field is one of the click cross's fields that MarkerState moves.
 */
class MinimapSide {

	static int crossY;

	/**
	 * A click on the chat settings bar below the chat box (WindowPainter.drawChatSettings draws it at y
	 * 453): the public chat button (centred on x 55) steps its setting through on, friends, off and
	 * hide, the private chat one (x 184) and the trade one (x 324) through on, friends and off. The
	 * three settings then go to the server (packet 4, as when a private message is sent) and the
	 * chat box, which they filter, is drawn again. The report abuse button (x 458) opens the
	 * report interface (Slots.freeSlot) with no name, or, while another interface is open, tells
	 * in the chat box to close that first. The flag changes nothing.
	 */
	static void reset(boolean guard) {
		// Only a left click (button 1) acts; any other button leaves the settings as they are.
		if (TerrainRenderer.clickButton != 1)
			return;
		int x = ArchiveTable.clickX;
		int y = LocaleText.clickY;
		// The bar covers y 453 to 502; a click outside it returns before any button is tested.
		if (y < 453 || y >= 503)
			return;
		// The modulo steps through the states; public mode 3 wraps to 0, and the other two modes
		// wrap from 2.
		if (x >= 5 && x <= 105)
			ChatModes.publicMode = (ChatModes.publicMode + 1) % 4;
		else if (x >= 134 && x <= 234)
			SceneRenderer.privateChatMode = (SceneRenderer.privateChatMode + 1) % 3;
		else if (x >= 274 && x <= 374)
			TradeSettings.tradeMode = (TradeSettings.tradeMode + 1) % 3;
		else if (x >= 408 && x <= 508) {
			// While a modal is open, the report button only posts a chat message and sends
			// nothing.
			if (WindowPainter.modalId != -1)
				ChatLog.addMessage(ModelList.emptyText, 0, -1, MixingRandom.lastMessage);
			else if (Slots.freeSlot != -1) {
				Panels.close(68);
				// Clears the name fields so that the interface opens empty.
				TextFields.nameInput = Messages.titlePrefix = Prompt.pendingText = ModelList.emptyText;
				World.enabled = false;
				client.selectedTarget = client.openDialogId = WindowPainter.modalId = Slots.freeSlot;
			}
			// The report branch returns here, so it never sends the settings packet.
			return;
		} else
			return;
		// Reached only after one of the three settings has changed.
		Chatbox.redrawNeeded = true;
		ScreenState.settingsChanged = true;
		// Opcode 4, followed by the public, private and trade modes in that order.
		Utils.outStream.writeOpcode(17, 4);
		Utils.outStream.writeByte((byte) 88, ChatModes.publicMode);
		Utils.outStream.writeByte((byte) 88, SceneRenderer.privateChatMode);
		Utils.outStream.writeByte((byte) 88, TradeSettings.tradeMode);
	}
}
