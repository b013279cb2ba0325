/**
 * One job for the disk worker (IdleTask): type 0 writes data as group id of target; type 1 reads
 * group id of target to check it (source.onBlockReceived with flag false); type 2 reads it for use
 * (flag true).
 */
class Action {

	Action() {
	}

	ArchiveTable target;

	/**
	 * The group id within target that the job reads or writes.
	 */
	int id;

	/**
	 * Receives the result of a read job through onBlockReceived.
	 */
	StringTable source;

	int type;

	byte[] data;
}
