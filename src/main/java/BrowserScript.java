/*
 * Evaluates a script string in the applet's browser window through JSObject when the check
 * argument equals a fixed value, and otherwise returns null.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

final class BrowserScript
{
	
	static final Object evalScript(final Applet applet, final String script, final int check) throws Throwable {
		try {
			if (check == -28497) {
				return JSObject.getWindow(applet).eval(script);
			}
			return null;
		}
		catch (RuntimeException e) {
			throw e;
		}
	}
}
