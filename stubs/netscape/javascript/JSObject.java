/*
 * getWindow ignores its applet, always same window.
 */
package netscape.javascript;

/**
 * Stand-in for the browser page's JavaScript window (the plug-in's JSObject, whose getWindow the
 * JDK no longer has). The hosting page is not rebuilt: a window evaluates nothing and answers
 * null.
 */
public class JSObject {

	private static final JSObject WINDOW = new JSObject();

	public static JSObject getWindow(java.applet.Applet applet) {
		return WINDOW;
	}

	public Object eval(String script) {
		return null;
	}
}
