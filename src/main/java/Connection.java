import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A socket to a server, read and written in whole byte ranges. Once closed, or after the far end
 * has closed, available reports -1 and reads and writes throw IOException.
 */
final class Connection {

	/** The packet being built for the game server. */
	static PacketStream out = new PacketStream(5000);

	private final Socket socket;

	private final PushbackInputStream input;

	private final OutputStream output;

	private boolean closed = false;

	Connection(Socket socket) throws IOException {
		this.socket = socket;
		this.input = new PushbackInputStream(socket.getInputStream(), 1);
		this.output = socket.getOutputStream();
	}

	/** Bytes that can be read without blocking, or -1 once the connection is closed. */
	final int available(int check) throws IOException {
		if (this.closed) {
			return -1;
		}
		int count = this.input.available();
		if (count == 0) {
			// A socket reports 0 both when nothing has come yet and when the far end has closed;
			// a read of one byte waiting at most 1 ms tells the two apart.
			this.socket.setSoTimeout(1);
			try {
				int next = this.input.read();
				if (next < 0) {
					this.closed = true;
					return -1;
				}
				this.input.unread(next);
				count = 1;
			} catch (SocketTimeoutException e) {
			} finally {
				this.socket.setSoTimeout(0);
			}
		}
		return count;
	}

	/** Reads exactly length bytes into buffer from offset on, waiting for them as needed. */
	final void read(int offset, int length, int check, byte[] buffer) throws IOException {
		if (this.closed) {
			throw new IOException();
		}
		while (length > 0) {
			int count = this.input.read(buffer, offset, length);
			if (count <= 0) {
				this.closed = true;
				throw new IOException();
			}
			offset += count;
			length -= count;
		}
	}

	final void write(int length, byte check, int offset, byte[] buffer) throws IOException {
		if (this.closed) {
			throw new IOException();
		}
		this.output.write(buffer, offset, length);
		this.output.flush();
	}

	final void close(int check) {
		this.closed = true;
		// Closing the socket closes both of its streams.
		try {
			this.socket.close();
		} catch (IOException e) {
		}
	}
}
