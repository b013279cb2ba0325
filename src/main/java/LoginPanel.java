/**
 * Forwards its parts and guard unchanged to the shared concatenation.
 */
class LoginPanel {

	/** Texts joined into one (ModelCombiner.concat). */
	static Text join(Text[] parts, byte guard) {
		return ModelCombiner.concat(parts, guard);
	}
}
