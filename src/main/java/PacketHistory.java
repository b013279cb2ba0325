class PacketHistory {

	static int lastOpcode;

	static int[] shakeSpeed;

	static int requestSuffix;
}
