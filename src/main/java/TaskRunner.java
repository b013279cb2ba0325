class TaskRunner {

	void start(int arg0, PacketWriter arg1, int arg2) { /* stub */
	}
}
