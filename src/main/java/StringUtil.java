class StringUtil {

	static Object concat(Text[] arg0, byte arg1) { /* stub */
		return null;
	}

	static int chatOverlayId;

	static UiConfig getVarDefinition(byte arg0, int arg1) { /* stub */
		return null;
	}

	static int cameraTileX;
}
