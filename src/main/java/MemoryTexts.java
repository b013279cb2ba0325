class MemoryTexts {

	static Text label;
}
