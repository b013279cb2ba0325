class Scratch {

	static int defaultActionText;

	static int actionCount;

	static PacketBuffer header;

	static int[] blurBuffer;
}
