import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for the web server that serves the applet's code base. It answers the client's error
 * reports (clienterror.ws?c=..&u=..&v1=..&v2=..&e=.., sent by ArchiveCache.reportError) and logs
 * every request it gets; anything else is 404.
 *
 * The client does not encode its report text, so the request line can hold spaces: the target is
 * everything between the method and the last " HTTP/".
 *
 * Settings: -DwebPort (default 8080, the port of the default -Dcodebase); it listens on this
 * machine only.
 */
final class WebServer {

	private final ServerSocket server;

	/** The request targets in the order they came. */
	final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

	WebServer(int port) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		WebServer server = new WebServer(Integer.getInteger("webPort", 8080));
		System.out.println("web server on port " + server.port());
		server.run();
	}

	int port() {
		return server.getLocalPort();
	}

	/** Serves requests in the background until close. */
	WebServer start() {
		Thread thread = new Thread(this::run, "web-server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	void close() throws IOException {
		server.close();
	}

	private void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				serve(socket);
			} catch (IOException e) {
				if (server.isClosed())
					return;
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String line = in.readLine();
		if (line == null)
			return;
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
		}
		int start = line.indexOf(' ') + 1;
		int end = line.lastIndexOf(" HTTP/");
		String target = end > start ? line.substring(start, end) : line.substring(start);
		System.out.println("web server: " + target);
		requests.add(target);
		boolean report = target.startsWith("/clienterror.ws?");
		byte[] body = (report ? "ok" : "not found").getBytes(StandardCharsets.ISO_8859_1);
		OutputStream out = socket.getOutputStream();
		out.write(((report ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Type: text/plain\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
