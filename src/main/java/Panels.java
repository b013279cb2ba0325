/**
 * Closes every open interface layer and the input dialog in one call. Each slot is reset to -1 and
 * the screen areas it touched are flagged for redraw. The class also holds a drawing buffer and
 * the text of the ::fpson command.
 */
class Panels {

	/**
	 * Closes every open interface (sidebar, chat, whole-window and game-screen ones) and any input
	 * dialog, and tells the server (packet 130).
	 */
	static void close(int guard) {
		// The close packet is sent first, and it is sent even when nothing is open.
		Utils.outStream.writeOpcode(guard, 130);
		if (InterfaceSlots.sidebarId != -1) {
			ResourceLoader.closeInterface((byte) -46, InterfaceSlots.sidebarId);
			InterfaceSlots.sidebarId = -1;
			// Closing the sidebar interface flags both the tab row and the sidebar for redraw.
			Camera.redrawTabs = true;
			TextFactory.sidebarDirty = true;
		}
		if (WindowPainter.openId != -1) {
			ResourceLoader.closeInterface((byte) -46, WindowPainter.openId);
			WindowPainter.openId = -1;
			// Only the chat box is flagged for redraw when a whole-window interface closes.
			Chatbox.redrawNeeded = true;
		}
		if (GameState.chatInterfaceId != -1) {
			ResourceLoader.closeInterface((byte) -46, GameState.chatInterfaceId);
			GameState.chatInterfaceId = -1;
			Overlay.setGameState(30, -9411);
		}
		if (StringUtil.chatOverlayId != -1) {
			ResourceLoader.closeInterface((byte) -46, StringUtil.chatOverlayId);
			StringUtil.chatOverlayId = -1;
		}
		if (WindowPainter.modalId != -1) {
			ResourceLoader.closeInterface((byte) -46, WindowPainter.modalId);
			WindowPainter.modalId = -1;
		}
		// Each slot is checked on its own, so any mix of open layers is closed in this one pass.
		if (Dialogs.inputDialogState != 0) {
			Dialogs.inputDialogState = 0;
			Chatbox.redrawNeeded = true;
		}
	}

	static Buffers backLowerLeftArea;

	static Text showFpsCommand = TextFactory.create(true, "::fpson");
}
