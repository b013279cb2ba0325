/**
 * check runs ChatState.forEachObject over a region's object data and ANDs together
 * isModelTypeReady for every placement that lands strictly inside 1..102 on both axes, so
 * placements on the map's edge tiles never count against readiness.
 */
class ImageChecker {

	static int checkText;

	static int waitText;

	static int hintText;

	static Text classicText;

	/**
	 * Whether every location that a region's object file places inside the map (its tiles from
	 * (offsetX, offsetY)) has the models of its type at hand; the file lists, per location id,
	 * the packed positions and type/rotation bytes of its placements.
	 */
	static boolean check(byte[] data, int guard, int offsetY, int offsetX) {
		// A one-element array lets the lambda update the result.
		boolean[] ready = { true };
		ChatState.forEachObject(data, (id, localX, localY, plane, type, rotation) -> {
			int x = offsetX + localX;
			int y = offsetY + localY;
			if (x > 0 && y > 0 && x < 103 && y < 103)
				ready[0] &= ObjectDefLoader.forId(-26274, id).isModelTypeReady((byte) 73, type);
		});
		return ready[0];
	}

	static int[] saturationTotals;

}
