class ProducerFactory {

	static Buffers create(java.awt.Component arg0, byte arg1, int arg2, int arg3) { /* stub */
		return null;
	}
}
