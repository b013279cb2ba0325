class Queues {

	static Object mainQueue;

	static int altPromptTarget;
}
