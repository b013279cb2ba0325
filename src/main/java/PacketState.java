class PacketState {

	static int packetSize;

	static int musicVolume;
}
