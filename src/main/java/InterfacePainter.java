class InterfacePainter {

	static void paint(int arg0) { /* stub */
	}
}
