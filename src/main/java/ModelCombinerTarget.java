class ModelCombinerTarget {

	static int currentPlane;

	static boolean inputEntered;
}
