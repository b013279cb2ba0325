package netscape.javascript;

/**
 * Stand-in for the browser page's JavaScript window (the plug-in's JSObject, whose getWindow the
 * JDK no longer has). The hosting page is not rebuilt: a window evaluates nothing and answers
 * null, and the scripts it was asked to run are kept for whoever looks.
 */
public class JSObject {

	private static final JSObject WINDOW = new JSObject();

	public final java.util.List<String> evaluated = new java.util.ArrayList<String>();

	public static JSObject getWindow(java.applet.Applet applet) {
		return WINDOW;
	}

	public Object eval(String script) {
		evaluated.add(script);
		return null;
	}
}
