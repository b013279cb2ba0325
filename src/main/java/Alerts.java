/**
 * Holds one shared static Text, alertText, and no methods.
 */
class Alerts {

	static Text alertText;
}
