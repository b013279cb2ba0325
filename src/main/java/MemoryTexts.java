/**
 * Holds the fixed "Mem:" label text as a shared constant.
 */
class MemoryTexts {

	static Text label = TextFactory.create(true, "Mem:");
}
