/**
 * Holds one shared y offset and has no code of its own.
 */
class CameraShakeY {

	static int offsetY;
}
