/**
 * Holds a shared int option1Count and a Text missingText as plain statics.
 */
class Contacts {

	static int option1Count;

	static Text missingText;
}
