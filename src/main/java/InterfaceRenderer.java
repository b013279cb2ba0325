class InterfaceRenderer {

	static void draw(int arg0, int arg1, int arg2, byte arg3, int arg4, int arg5, int arg6, int arg7, int arg8) { /* stub */
	}
}
