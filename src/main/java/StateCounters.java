/**
 * Holds a shared pending total and one CRC32 checksum object.
 */
class StateCounters {

	static int pendingTotal;

	static java.util.zip.CRC32 crc = new java.util.zip.CRC32();
}
