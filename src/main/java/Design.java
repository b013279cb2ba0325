class Design {

	static Design current;

	boolean toggled;
}
