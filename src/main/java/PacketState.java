/**
 * Holds the current packet size and the music volume setting.
 */
class PacketState {

	static int packetSize;

	// The music volume (0..256); full until the settings variable says otherwise.
	static int musicVolume = 256;
}
