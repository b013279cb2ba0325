class MessageCodec {

	static int loginStage;

	static Text decodeModel(PacketBuffer arg0, int arg1, byte arg2) { /* stub */
		return null;
	}
}
