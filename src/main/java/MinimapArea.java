class MinimapArea {

	static PacketBuffer mask;
}
