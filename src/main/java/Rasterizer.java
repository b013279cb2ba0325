/**
 * Holds the shared colour table and a ModelList; Rasterizer3D fills colors with its HSL palette.
 */
class Rasterizer {

	static int[] colors;

	static ModelList textures;
}
