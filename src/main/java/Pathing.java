class Pathing {

	static int option1003Count;

	static int option22Count;

	static IndexedSprite lowerBaseSprite;

	static boolean walkTo(byte arg0, int arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6, int arg7, int arg8, int arg9, int arg10, int arg11) { /* stub */
		return false;
	}
}
