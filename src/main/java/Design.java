class Design {

	static Object current;
}
