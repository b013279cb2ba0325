class TrigTable {

	static int[] sine;

	static int[] cosine;
}
