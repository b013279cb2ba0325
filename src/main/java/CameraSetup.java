class CameraSetup {

	static void apply(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) { /* stub */
	}
}
