class Ui {

	static Cache modelCache;

	static boolean needsRedraw;

	static int option16Count;
}
