class ObjectDefLoader {

	static ObjectDef forId(int arg0, int arg1) { /* stub */
		return null;
	}
}
