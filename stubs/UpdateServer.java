import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayDeque;

/**
 * Stands in for the update server: serves a cache folder (as CachePacker writes it) over the
 * protocol ResourceLoader.pumpNetwork speaks.
 *
 * Requests are 4 bytes: 0 (normal) or 1 (urgent), the archive byte and the group as a short; 2 and
 * a key byte set the XOR key every later byte is sent with. Urgent requests are answered first.
 * A reply is the archive byte, the group short and the group's container (compression byte,
 * length, then the rest), cut into 512-byte blocks: the first holds the 8 header bytes, each later
 * one starts with the marker 0xff. Archive 255 group g is the index file dir/255/g; archive 255
 * group 255 is the master table, made here from the index files: an uncompressed container of
 * the CRC-32 of each index file, 256 ints (0 for an archive with no index).
 *
 * Settings: -DupdatePort (default 43595), -DcacheDir (default "cache"); it listens on this
 * machine only.
 */
final class UpdateServer {

	private final File dir;
	private final ServerSocket server;
	// Whether each connection and file sent is printed (when started from the command line).
	private boolean log;

	UpdateServer(File dir, int port) throws IOException {
		this.dir = dir;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(new File(System.getProperty("cacheDir", "cache")), Integer.getInteger("updatePort", 43595));
		System.out.println("update server on port " + server.port() + " serving " + server.dir.getAbsolutePath());
		server.log = true;
		server.run();
	}

	int port() {
		return server.getLocalPort();
	}

	/** Serves connections in the background until close. */
	UpdateServer start() {
		Thread thread = new Thread(this::run, "update-server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	void close() throws IOException {
		server.close();
	}

	private void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				if (log)
					System.out.println("update server: connection from " + socket.getRemoteSocketAddress());
				Thread thread = new Thread(() -> serve(socket), "update-client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads requests into two queues; the writer thread answers urgent ones first. */
	private void serve(Socket socket) {
		ArrayDeque<Integer> urgent = new ArrayDeque<>();
		ArrayDeque<Integer> normal = new ArrayDeque<>();
		int[] key = new int[1];
		boolean[] open = {true};
		Thread writer = new Thread(() -> {
			try {
				OutputStream out = socket.getOutputStream();
				while (true) {
					int request;
					int xor;
					synchronized (urgent) {
						while (open[0] && urgent.isEmpty() && normal.isEmpty())
							urgent.wait();
						if (!open[0])
							return;
						request = urgent.isEmpty() ? normal.poll() : urgent.poll();
						xor = key[0];
					}
					byte[] reply = reply(request >> 16, request & 0xffff, xor);
					if (reply != null) {
						out.write(reply);
						if (log)
							System.out.println("update server: sent " + (request >> 16) + "/" + (request & 0xffff) + ", " + reply.length + " bytes");
					}
				}
			} catch (IOException | InterruptedException e) {
			} finally {
				close(socket);
			}
		}, "update-writer");
		writer.setDaemon(true);
		writer.start();
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int op = in.readUnsignedByte();
				int archive = in.readUnsignedByte();
				int group = in.readUnsignedShort();
				synchronized (urgent) {
					if (op == 0)
						normal.add(archive << 16 | group);
					else if (op == 1)
						urgent.add(archive << 16 | group);
					else if (op == 2)
						key[0] = archive;
					else
						break;
					urgent.notifyAll();
				}
			}
		} catch (IOException e) {
		} finally {
			synchronized (urgent) {
				open[0] = false;
				urgent.notifyAll();
			}
			close(socket);
		}
	}

	/** The blocks answering one request, XORed with key; null when the folder has no such file. */
	byte[] reply(int archive, int group, int key) throws IOException {
		byte[] container;
		if (archive == 255 && group == 255)
			container = masterTable();
		else {
			File file = new File(new File(dir, String.valueOf(archive)), String.valueOf(group));
			if (!file.isFile()) {
				System.out.println("update server: no file " + archive + "/" + group);
				return null;
			}
			container = Files.readAllBytes(file.toPath());
		}
		byte[] stream = new byte[3 + container.length];
		stream[0] = (byte) archive;
		stream[1] = (byte) (group >> 8);
		stream[2] = (byte) group;
		System.arraycopy(container, 0, stream, 3, container.length);
		// Every 512 bytes after the first block a 0xff marker is put in front of the next block.
		int markers = stream.length <= 512 ? 0 : (stream.length - 512 + 510) / 511;
		byte[] reply = new byte[stream.length + markers];
		int out = 0;
		for (int in = 0; in < stream.length; in++) {
			if (out > 0 && out % 512 == 0)
				reply[out++] = (byte) 0xff;
			reply[out++] = stream[in];
		}
		for (int i = 0; i < reply.length; i++)
			reply[i] ^= key;
		return reply;
	}

	private byte[] masterTable() throws IOException {
		byte[] table = new byte[5 + 1024];
		table[3] = 4;
		for (int archive = 0; archive < 256; archive++) {
			File index = new File(new File(dir, "255"), String.valueOf(archive));
			if (archive == 255 || !index.isFile())
				continue;
			int value = CachePacker.crc(Files.readAllBytes(index.toPath()));
			for (int b = 0; b < 4; b++)
				table[5 + 4 * archive + b] = (byte) (value >> 24 - 8 * b);
		}
		return table;
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
