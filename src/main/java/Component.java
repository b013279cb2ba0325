class Component {

	int[][] scripts;

	static boolean dirty;

	int confirmMode;

	int[] quantities;

	String[] scriptValues;

	int targetMask;

	static int activeMode;

	int selectMode;

	Text name;
}
