class Queues {

	static Queues mainQueue;

	static int altPromptTarget;

	void run(byte guard) { /* stub */
	}
}
