/*
 * Runs a JavaScript string in the applet's browser window through JSObject and returns its result;
 * a true flag returns null instead.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

final class ScriptEvaluator {
    static final Object evalJavascript(String script, Applet applet, boolean dummy) throws Throwable {
        try {
            if (dummy) return null;
            return JSObject.getWindow(applet).eval(script);
        } catch (RuntimeException exception) {
            throw exception;
        }
    }

}
