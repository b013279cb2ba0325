class Prompts {

	static Text selectLabel;
}
