/**
 * Holds a shared CacheArchive, current, and a pending flag, with no methods.
 */
class ArchiveState {

	ArchiveState() {
	}

	static CacheArchive current;

	static boolean pending;
}
