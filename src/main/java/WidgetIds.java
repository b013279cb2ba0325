/**
 * Holds two static ints, primaryGroup and secondaryGroup, both starting at 0.
 */
class WidgetIds {

	static int primaryGroup;

	static int secondaryGroup;
}
