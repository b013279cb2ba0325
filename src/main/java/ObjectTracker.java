class ObjectTracker {

	static void register(int arg0, byte arg1, int arg2, int arg3, ObjectDef arg4, int arg5) { /* stub */
	}
}
