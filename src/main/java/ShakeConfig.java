/**
 * Shares ObjectDefinition.shakeAmplitude under a second name; both refer to one array.
 */
class ShakeConfig {

	static int[] amplitude = ObjectDefinition.shakeAmplitude;
}
