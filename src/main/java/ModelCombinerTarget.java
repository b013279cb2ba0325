class ModelCombinerTarget {

	static int currentPlane;
}
