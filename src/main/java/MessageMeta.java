class MessageMeta {

	static int[] types;
}
