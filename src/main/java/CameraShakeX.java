/**
 * Holds one shared x offset and has no code of its own.
 */
class CameraShakeX {

	static int offsetX;
}
