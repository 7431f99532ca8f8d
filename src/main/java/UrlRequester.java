import java.applet.Applet;
import java.io.DataInputStream;
import java.net.URL;

/**
 * Opens URLs on a background thread so the caller can poll the request (status 0 while open, 1
 * with the stream in result, 2 on failure).
 */
final class UrlRequester {
	Applet applet;

	final UrlRequest openUrl(boolean flag, final URL url) {
		final UrlRequest request = new UrlRequest();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					request.result = new DataInputStream(url.openStream());
					request.status = 1;
				} catch (Exception e) {
					request.status = 2;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return request;
	}
}
