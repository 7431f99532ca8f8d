import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Stand-in for the browser that hosts the applet: a Frame, an AppletStub and an AppletContext
 * whose code base and parameters point at this machine, then init() and start().
 * The applet class is the setting -Dcode (default client); the code base is the setting -Dcodebase (default http://localhost:8080/); an applet parameter
 * NAME is read from the setting -Dparam.NAME.
 */
public final class AppletHost implements AppletStub, AppletContext {

	private final Applet applet;
	private final URL codeBase;

	AppletHost(Applet applet, URL codeBase) {
		this.applet = applet;
		this.codeBase = codeBase;
	}

	public static void main(String[] args) throws Exception {
		// As a browser does with the applet tag's code attribute: the class is loaded by name.
		Applet applet = (Applet) Class.forName(System.getProperty("code", "client")).getDeclaredConstructor().newInstance();
		AppletHost host = new AppletHost(applet, new URL(System.getProperty("codebase", "http://localhost:8080/")));
		applet.setStub(host);
		// The scene renderer stand-in registers itself with GameDraw as it loads.
		Class.forName(System.getProperty("renderer", "SceneRenderer"));
		Frame frame = new Frame("client");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.add(applet);
		applet.init();
		frame.pack();
		frame.setSize(765 + frame.getInsets().left + frame.getInsets().right,
				503 + frame.getInsets().top + frame.getInsets().bottom);
		frame.setVisible(true);
		applet.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return System.getProperty("param." + name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return applet.getToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		System.out.println("showDocument " + url);
	}

	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
