class ModelCombinerTarget {

	int modelType;

	int modelId;

	int[] itemIds;

	int y;

	int baseY;

	int x;

	int baseX;

	int[] itemAmounts;

	static int currentPlane;

	static boolean inputEntered;

	int rotationX;

	int zoom;

	int rotationY;

	int type;

	int scrollHeight;

	int height;

	int scrollPosition;

	boolean hidden;

	int animationId;

	int animationFrame;

	int animationCycle;

	Text text;

	int textColor;

	int packedValue;
}
