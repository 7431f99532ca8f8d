import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** What several tests share: text, packets through the game connection, a block font, archives. */
final class TestSupport {

	private TestSupport() {
	}

	static EncodedString text(String text) {
		return StringDecoder.buildEncodedText(-11538, text);
	}

	static String string(EncodedString text) {
		return text == null ? null : new String(text.bytes, 0, text.length, StandardCharsets.ISO_8859_1);
	}

	/** The bytes written to Connection.out since it was emptied. */
	static byte[] sent() {
		return Arrays.copyOf(Connection.out.data, Connection.out.position);
	}

	/** A packet: bit fields (most significant bit first) or bytes, framed as the server sends it. */
	static final class Packet extends ByteArrayOutputStream {
		final int opcode;
		private int bitBuffer;
		private int bitCount;

		Packet(int opcode) {
			this.opcode = opcode;
		}

		Packet bits(int count, int value) {
			for (int bit = count - 1; bit >= 0; bit--) {
				bitBuffer = bitBuffer << 1 | value >> bit & 1;
				if (++bitCount == 8) {
					write(bitBuffer);
					bitBuffer = bitCount = 0;
				}
			}
			return this;
		}

		/** Ends the bit fields, padding the last byte with zero bits. */
		Packet endBits() {
			while (bitCount != 0)
				bits(1, 0);
			return this;
		}

		Packet b(int v) {
			write(v);
			return this;
		}

		Packet s(int v) {
			return b(v >> 8).b(v);
		}

		Packet i(int v) {
			return s(v >> 16).s(v);
		}

		Packet l(long v) {
			return i((int) (v >> 32)).i((int) v);
		}

		Packet text(String text) {
			writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
			return b(10);
		}

		/** Chat text as MusicDevice.readCompressedText reads it: a smart length, then the code. */
		Packet chat(byte[] lengths, String text) {
			b(text.length());
			writeBytes(compress(lengths, text));
			return this;
		}

		/** The opcode, the size where ModelTables.packetSizes asks for one, then the payload. */
		byte[] frame() {
			endBits();
			int size = ModelTables.packetSizes[opcode];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(opcode);
			if (size == -1)
				out.write(size());
			else if (size == -2) {
				out.write(size() >> 8);
				out.write(size());
			} else
				assertEquals(size, size(), "size of opcode " + opcode);
			out.writeBytes(toByteArray());
			return out.toByteArray();
		}

		/** The payload as the packet reader leaves it in CacheBuffer.input for the handler. */
		void load() {
			endBits();
			System.arraycopy(toByteArray(), 0, CacheBuffer.input.data, 0, size());
			CacheBuffer.input.position = 0;
			Widget.packetSize = size();
		}
	}

	/** A loopback connection as DiskRequest.stream; the server's end. */
	static Socket connect() throws IOException {
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			DiskRequest.stream = new Connection(new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()));
			NetworkState.opcode = -1;
			return listener.accept();
		}
	}

	static void disconnect(Socket server) throws IOException {
		server.close();
		if (DiskRequest.stream != null)
			DiskRequest.stream.close(0);
		DiskRequest.stream = null;
	}

	/** Sends the packets from the server's end and waits until the client can read them all. */
	static void send(Socket server, Packet... packets) throws Exception {
		int length = 0;
		for (Packet packet : packets) {
			byte[] bytes = packet.frame();
			server.getOutputStream().write(bytes);
			length += bytes.length;
		}
		long end = System.currentTimeMillis() + 5000;
		while (DiskRequest.stream.available(-122) < length) {
			assertTrue(System.currentTimeMillis() < end, "bytes not arrived");
			Thread.sleep(1);
		}
	}

	/** Sends the packet; CollisionMap.handlePacket reads it whole. */
	static void feed(Socket server, Packet packet) throws Exception {
		send(server, packet);
		assertTrue(CollisionMap.handlePacket(false));
		assertEquals(-1, NetworkState.opcode);
	}

	/** Text as a code of these lengths packs it: canonical codes, shorter first and by value within a length. */
	static byte[] compress(byte[] lengths, String text) {
		int[] codes = new int[256];
		int code = 0;
		for (int bits = 1; bits <= 9; bits++) {
			for (int value = 0; value < 256; value++) {
				if (lengths[value] == bits)
					codes[value] = code++;
			}
			code <<= 1;
		}
		Packet out = new Packet(-1);
		for (char ch : text.toCharArray())
			out.bits(lengths[ch], codes[ch]);
		return out.endBits().toByteArray();
	}

	/** 256 glyph bitmaps of 3x4 pixels, every pixel the palette index fill. */
	static byte[][] glyphs(int fill) {
		byte[][] bitmaps = new byte[256][12];
		for (byte[] bitmap : bitmaps)
			Arrays.fill(bitmap, (byte) fill);
		return bitmaps;
	}

	/** The glyphs as FontLoader hands them over: each 3 wide (the advance), 4 high, top 1. */
	static BitmapFont font(byte[][] bitmaps, int... palette) {
		int[] tops = new int[256];
		int[] advances = new int[256];
		int[] heights = new int[256];
		Arrays.fill(tops, 1);
		Arrays.fill(advances, 3);
		Arrays.fill(heights, 4);
		return new BitmapFont(tops, advances, heights, palette, bitmaps);
	}

	/** Archive archiveId of the packer, read as the client reads a fetched one: index, then groups. */
	static Archive archive(CachePacker packer, int archiveId) throws IOException {
		File dir = Files.createTempDirectory("archive").toFile();
		packer.writeTo(dir);
		Archive archive = new Archive(false, false);
		archive.parseIndex(-21071, Files.readAllBytes(new File(dir, "255/" + archiveId).toPath()));
		for (File group : new File(dir, String.valueOf(archiveId)).listFiles())
			archive.rawEntries[Integer.parseInt(group.getName())] = Files.readAllBytes(group.toPath());
		return archive;
	}

	/** An archive holding file as group, file 0. */
	static Archive archive(int archiveId, int group, byte[] file) throws IOException {
		CachePacker packer = new CachePacker();
		packer.add(archiveId, group, null, file);
		return archive(packer, archiveId);
	}

	/** XTEA over whole 8-byte blocks after the compression byte and the length: Buffer.decrypt's inverse. */
	static byte[] encipher(byte[] data, int[] keys) {
		ByteBuffer blocks = ByteBuffer.wrap(data);
		for (int at = 5; at + 8 <= data.length; at += 8) {
			int v0 = blocks.getInt(at), v1 = blocks.getInt(at + 4), sum = 0;
			for (int round = 0; round < 32; round++) {
				v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + keys[sum & 3];
				sum += 0x9e3779b9;
				v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
			}
			blocks.putInt(at, v0).putInt(at + 4, v1);
		}
		return data;
	}

	/** The cache of the packer on an update server the client is connected to. */
	static UpdateServer serve(CachePacker packer, File dir) throws IOException {
		packer.writeTo(dir);
		UpdateServer server = new UpdateServer(dir, 0).start();
		NetworkState.connect("localhost", server.port());
		return server;
	}

	/** Closes the update connection and forgets the master table. */
	static void closeUpdates() throws IOException {
		if (NetworkState.socket != null)
			NetworkState.socket.close(0);
		NetworkState.socket = null;
		MasterTable.buffer = null;
		ModelTables.archives = new RemoteArchive[256];
	}
}
