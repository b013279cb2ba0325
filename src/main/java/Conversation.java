class Conversation {

	static int option48Count;

	static int partnerHash;
}
