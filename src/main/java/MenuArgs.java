class MenuArgs {

	static int[] primaryArgs;

	static int buttonCount;
}
