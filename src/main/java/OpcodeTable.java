class OpcodeTable {

	static int[] spritePalette;
}
