class BlitterHelper {

	static ObjectDef getObjectDef(int arg0, int arg1) { /* stub */
		return null;
	}
}
