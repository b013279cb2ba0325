class ProducerFactory {

	static int create(java.awt.Component arg0, byte arg1, int arg2, int arg3) { /* stub */
		return 0;
	}
}
