class MarkerData {

	static int titleFile;

	static int[] markerX;
}
