class ConfigUtil {

	/** A copy of the value. */
	static int copy(int value) {
		return value;
	}
}
