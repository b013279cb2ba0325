/**
 * Holds two shared Text fields and an int counter; they are null and zero until assigned.
 */
class Prompt {

	static Text mapFile;

	static Text pendingText;

	static int option53Count;
}
