class ChunkObjectLoader {

	static void load(byte[] arg0, int arg1, int arg2, int arg3, int arg4, CollisionMap[] arg5, Scene arg6, int arg7, int arg8, int arg9, int arg10) { /* stub */
	}
}
