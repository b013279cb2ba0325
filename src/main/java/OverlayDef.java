/**
 * An overlay (floor decoration) definition, decoded by decode from group 4 of the config archive
 * (OverlayDefs.get). Its opcodes run until a 0:
 * <pre>
 *   1  u24 RGB colour (0xff00ff: a hole, nothing is drawn)
 *   2  u8 texture id
 *   5  the overlay does not hide what is below it (occludes false)
 *   7  u24 RGB colour for the minimap only
 * </pre>
 * postDecode turns the colours into hue, saturation and lightness (0..255 each).
 */
class OverlayDef {

	/**
	 * -1 means no texture.
	 */
	int textureId = -1;

	/**
	 * The primary RGB colour as read. It stays 0 when opcode 1 is absent, and postDecode then
	 * gives black (0, 0, 0).
	 */
	int color;

	int saturation;

	int lightness;

	int hue;

	/**
	 * Stays -1 without opcode 7. In that case postDecode leaves the secondary hue, saturation and
	 * lightness at 0.
	 */
	int secondaryColor = -1;

	int secondaryHue;

	int secondaryLightness;

	int secondarySaturation;

	/**
	 * Opcode 5 clears this flag.
	 */
	boolean occludes = true;

	/**
	 * Reads opcodes until a 0. Any opcode not in the table reads no payload.
	 */
	void decode(PacketBuffer buffer) {
		while (true) {
			int opcode = buffer.readUByte(20471);
			if (opcode == 0)
				return;
			if (opcode == 1)
				color = buffer.readMedium(-75);
			else if (opcode == 2)
				textureId = buffer.readUByte(20471);
			else if (opcode == 5)
				occludes = false;
			else if (opcode == 7)
				secondaryColor = buffer.readMedium(-75);
		}
	}

	void postDecode() {
		int[] hsl = toHsl(color);
		hue = hsl[0];
		saturation = hsl[1];
		lightness = hsl[2];
		if (secondaryColor != -1) {
			hsl = toHsl(secondaryColor);
			secondaryHue = hsl[0];
			secondarySaturation = hsl[1];
			secondaryLightness = hsl[2];
		}
	}

	/**
	 * Hue, saturation and lightness of an RGB colour, each scaled to 0..255.
	 */
	private static int[] toHsl(int rgb) {
		// The channels are divided by 256, not 255, so a full channel of 255 becomes about 0.996.
		double red = (double) (rgb >> 16 & 0xff) / 256D;
		double green = (double) (rgb >> 8 & 0xff) / 256D;
		double blue = (double) (rgb & 0xff) / 256D;
		double min = Math.min(red, Math.min(green, blue));
		double max = Math.max(red, Math.max(green, blue));
		double h = 0.0D;
		double s = 0.0D;
		// Lightness is the midpoint of the extremes. Saturation and hue stay 0 for a grey, where
		// min equals max.
		double l = (min + max) / 2D;
		if (min != max) {
			// The saturation formula depends on whether lightness is below one half.
			s = l < 0.5D ? (max - min) / (max + min) : (max - min) / (2D - max - min);
			// Hue is counted in sixths of a turn: the sector of the largest channel plus an offset
			// between -1 and 1.
			if (red == max)
				h = (green - blue) / (max - min);
			else if (green == max)
				h = 2D + (blue - red) / (max - min);
			else
				h = 4D + (red - green) / (max - min);
		}
		// The hue is scaled to one turn. The red sector can give a negative value, which is
		// wrapped by adding a whole turn.
		h /= 6D;
		if (h < 0.0D)
			h++;
		int[] hsl = new int[3];
		// For example, pure red 0xff0000 gives h 0, s 1.0 and l about 0.498, which scale to (0,
		// 256 clamped to 255, 127).
		hsl[0] = clamp((int) (h * 256D));
		hsl[1] = clamp((int) (s * 256D));
		hsl[2] = clamp((int) (l * 256D));
		return hsl;
	}

	/**
	 * Keeps each scaled value within 0..255. A full 1.0 scales to 256 and would otherwise overflow
	 * the range.
	 */
	private static int clamp(int value) {
		return value < 0 ? 0 : value > 255 ? 255 : value;
	}
}
