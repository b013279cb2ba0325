class OverlayDef {

	int textureId;

	int color;

	int saturation;

	int lightness;

	int hue;

	int secondaryColor;

	int secondaryHue;

	int secondaryLightness;

	int secondarySaturation;

	boolean occludes;
}
