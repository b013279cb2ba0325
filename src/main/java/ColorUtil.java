/**
 * Maps an overlay colour and a light level to a drawable value, handling two reserved inputs
 * before Model.shade.
 */
class ColorUtil {

	/**
	 * Lights an overlay colour: the lightness of a 16-bit HSL colour scaled by light / 128 and kept
	 * in 2..126. -2 (no colour) gives 12345678, the hidden mark; -1 (a textured tile) gives the
	 * light itself, clamped to 0..127 and turned into a shade (127 - light).
	 */
	static int adjustLight(byte guard, int hsl, int light) {
		if (hsl == -2)
			return 12345678;
		if (hsl == -1) {
			if (light < 0)
				light = 0;
			else if (light > 127)
				light = 127;
			// Example: light 200 clamps to 127 and gives 0; light -5 clamps to 0 and gives 127.
			return 127 - light;
		}
		return Model.shade(hsl, light);
	}
}
