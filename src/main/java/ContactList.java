class ContactList {

	static int tabFile;

	static int[] hashes;

	static int option24Count;
}
