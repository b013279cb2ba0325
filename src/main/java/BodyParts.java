class BodyParts {

	static BodyPart get(int arg0, boolean arg1) { /* stub */
		return null;
	}

	static int pendingRefresh;
}
