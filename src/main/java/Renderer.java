class Renderer {

	static int[] pixelBuffer;
}
