/**
 * Holds the trade chat mode that client.drawGame passes when drawing the chat settings bar.
 */
class TradeSettings {

	static int tradeMode;
}
