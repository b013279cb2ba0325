class LimitTexts {

	static int listFull;
}
