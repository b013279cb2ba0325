/**
 * Holds a shared Text tabFile and an int option24Count as plain statics.
 */
class ContactList {

	static Text tabFile;

	static int option24Count;
}
