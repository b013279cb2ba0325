class Queues {

	static Queues mainQueue;

	/** The verb of the right-click option that writes a private message to a friend. */
	static Text altPromptTarget = TextFactory.create(true, "Message");

	void run(byte guard) { /* stub */
	}
}
