class QualifierOrUi {

	static int maxWidth;
}
