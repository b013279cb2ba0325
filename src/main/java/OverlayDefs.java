class OverlayDefs {

	static OverlayDef get(byte arg0, int arg1) { /* stub */
		return null;
	}
}
