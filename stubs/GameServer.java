import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stands in for the game server. It takes the login GameLogin sends (byte 16 or 18, the block's
 * length byte, the RSA block), opens the block with its own private key, answers 2 and access
 * level 0 (3 when the password is empty), then sends the packets of its script and logs every
 * packet the client sends, the opcodes decoded with an ISAAC stream seeded from the block.
 *
 * Key: -DgameKey (default "game.key") names a properties file with modulus, publicExponent and
 * privateExponent; the first start makes a new 1024-bit pair there and writes the public half to
 * the same name plus ".pub" as client settings: "-DrsaModulus=... -DrsaExponent=...".
 *
 * Script: -DgameScript (optional), a text file of lines "opcode hex-payload" (the payload framed
 * by the size ModelTables.packetSizes gives the opcode: fixed, a length byte for -1, a length short
 * for -2), "sleep ms", or "close" to drop the connection; # starts a comment.
 *
 * Port: -DgamePort (default 43594); it listens on this machine only.
 */
final class GameServer {

	/**
	 * Sizes of the packets the client writes, from the code that writes them: 4 for the interface
	 * commands (ActionQueue.handleCommand), -1 (a length byte) for the walks (PathFinder), 8 for
	 * add friend (UnderlayDefinition), 13 for the appearance (SceneHelper, AppearanceEncoder.encode), 10
	 * for the abuse report (SceneHelper).
	 */
	static final int[] CLIENT_SIZES = new int[256];

	static {
		java.util.Arrays.fill(CLIENT_SIZES, -3);
		for (int opcode : new int[] { 111, 9, 193, 53, 94, 213, 46, 130, 157, 84 })
			CLIENT_SIZES[opcode] = 4;
		for (int opcode : new int[] { 73, 236, 89 })
			CLIENT_SIZES[opcode] = -1;
		CLIENT_SIZES[114] = 8;
		CLIENT_SIZES[231] = 13;
		CLIENT_SIZES[202] = 10;
		// Ours (ChatInput): private message, then add ignore, delete friend, delete ignore.
		CLIENT_SIZES[ChatInput.PRIVATE_MESSAGE] = -1;
		CLIENT_SIZES[ChatInput.ADD_IGNORE] = 8;
		CLIENT_SIZES[ChatInput.DELETE_FRIEND] = 8;
		CLIENT_SIZES[ChatInput.DELETE_IGNORE] = 8;
		// Ours too: a player's option, a location's action (Menu.choose), public chat, the amount
		// and name answers, an item move.
		CLIENT_SIZES[ChatInput.PLAYER_OPTION] = 3;
		CLIENT_SIZES[ChatInput.LOCATION_ACTION] = 7;
		CLIENT_SIZES[ChatInput.PUBLIC_CHAT] = -1;
		CLIENT_SIZES[ChatInput.AMOUNT_ANSWER] = 4;
		CLIENT_SIZES[ChatInput.NAME_ANSWER] = 8;
		CLIENT_SIZES[ChatInput.ITEM_MOVE] = 8;
	}

	/**
	 * What the client's own packets (ChatInput 104-109) say, or null for another opcode: the public
	 * chat decoded with the chat-text code of the cache CacheBuilder makes.
	 */
	static String packetLine(int opcode, byte[] payload) {
		Buffer in = new Buffer(payload);
		if (opcode == ChatInput.PLAYER_OPTION)
			return "player option " + in.readUnsignedByte(false) + " on player " + in.readUnsignedShort(65280);
		if (opcode == ChatInput.LOCATION_ACTION)
			return "location action " + in.readUnsignedByte(false) + " on location " + in.readUnsignedShort(65280) + " at "
					+ in.readUnsignedShort(65280) + "," + in.readUnsignedShort(65280);
		if (opcode == ChatInput.PUBLIC_CHAT) {
			byte[] text = new byte[in.readSmart(false)];
			new HuffmanCodec(CacheBuilder.huffmanLengths()).decode(payload, text.length, 0, text, in.position, -1);
			return "public chat: " + new String(text, StandardCharsets.ISO_8859_1);
		}
		if (opcode == ChatInput.AMOUNT_ANSWER)
			return "amount answer: " + in.readInt(0);
		if (opcode == ChatInput.NAME_ANSWER) {
			EncodedString name = NameCodec.decode(0, in.readLong(0));
			return "name answer: " + (name == null ? "(no name)" : new String(name.toText(0).bytes, StandardCharsets.ISO_8859_1));
		}
		if (opcode == ChatInput.ITEM_MOVE)
			return "item move: interface " + in.readUnsignedShort(65280) + " child " + in.readUnsignedShort(65280) + ", slot "
					+ in.readUnsignedShort(65280) + " to " + in.readUnsignedShort(65280);
		return null;
	}

	final BigInteger modulus;
	final BigInteger publicExponent;
	private final BigInteger privateExponent;
	private final File script;
	private final ServerSocket server;
	/** What the server logged, also printed. */
	final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	GameServer(int port, File keyFile, File script) throws Exception {
		Properties key = new Properties();
		if (keyFile.exists()) {
			try (FileInputStream in = new FileInputStream(keyFile)) {
				key.load(in);
			}
		} else {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			java.security.KeyPair pair = generator.generateKeyPair();
			key.setProperty("modulus", ((RSAPublicKey) pair.getPublic()).getModulus().toString());
			key.setProperty("publicExponent", ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString());
			key.setProperty("privateExponent", ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent().toString());
			try (FileOutputStream out = new FileOutputStream(keyFile)) {
				key.store(out, "game server key pair");
			}
		}
		this.modulus = new BigInteger(key.getProperty("modulus"));
		this.publicExponent = new BigInteger(key.getProperty("publicExponent"));
		this.privateExponent = new BigInteger(key.getProperty("privateExponent"));
		Files.write(new File(keyFile.getPath() + ".pub").toPath(),
				("-DrsaModulus=" + modulus + " -DrsaExponent=" + publicExponent + "\n").getBytes(StandardCharsets.US_ASCII));
		this.script = script;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws Exception {
		String script = System.getProperty("gameScript");
		GameServer server = new GameServer(Integer.getInteger("gamePort", 43594),
				new File(System.getProperty("gameKey", "game.key")), script != null ? new File(script) : null);
		System.out.println("game server on port " + server.port());
		server.run();
	}

	int port() {
		return server.getLocalPort();
	}

	/** Serves one client after another, each on its own thread. */
	void run() throws IOException {
		for (;;) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket), "game client").start();
		}
	}

	void close() throws IOException {
		server.close();
	}

	private void log(String line) {
		log.add(line);
		System.out.println(line);
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			int kind = in.readUnsignedByte();
			byte[] sealed = new byte[in.readUnsignedByte()];
			in.readFully(sealed);
			Buffer block = new Buffer(new BigInteger(sealed).modPow(privateExponent, modulus).toByteArray());
			if (kind != 16 && kind != 18 || block.readUnsignedByte(false) != 10) {
				log("bad login block");
				out.write(0);
				return;
			}
			int[] seeds = new int[4];
			for (int index = 0; index < 4; index++)
				seeds[index] = block.readInt(0);
			long name = block.readLong(0);
			int end = block.position;
			while (end < block.data.length && block.data[end] != 10)
				end++;
			int passwordLength = end - block.position;
			EncodedString decoded = NameCodec.decode(0, name);
			String user = decoded == null ? "(no name)" : new String(decoded.toText(0).bytes, StandardCharsets.ISO_8859_1);
			if (passwordLength == 0) {
				log("login " + user + " refused: empty password");
				out.write(3);
				return;
			}
			log((kind == 18 ? "reconnect " : "login ") + user);
			out.write(new byte[] { 2, 0 });
			out.flush();
			if (script != null)
				new Thread(() -> play(s), "game script").start();
			IsaacRandom cipher = new IsaacRandom(seeds);
			for (;;) {
				int raw = in.read();
				if (raw < 0)
					break;
				int opcode = raw - cipher.nextInt(-57) & 0xff;
				int size = CLIENT_SIZES[opcode];
				if (size == -1)
					size = in.readUnsignedByte();
				byte[] payload;
				if (size >= 0) {
					payload = new byte[size];
					in.readFully(payload);
				} else {
					// An opcode the table does not know: the bytes that came with it.
					payload = new byte[in.available()];
					in.readFully(payload);
				}
				log("client packet " + opcode + " " + hex(payload));
				String line = packetLine(opcode, payload);
				if (line != null)
					log("  " + line);
			}
			log("client " + user + " left");
		} catch (IOException e) {
			log("connection ended: " + e);
		}
	}

	/** Sends the script's packets on the connection, framed as CollisionMap.handlePacket reads them. */
	private void play(Socket socket) {
		try {
			OutputStream out = socket.getOutputStream();
			for (String line : Files.readAllLines(script.toPath())) {
				line = line.replaceAll("#.*", "").trim();
				if (line.isEmpty())
					continue;
				String[] parts = line.split("\\s+");
				if (parts[0].equals("sleep")) {
					Thread.sleep(Long.parseLong(parts[1]));
				} else if (parts[0].equals("close")) {
					log("script closes the connection");
					socket.close();
					return;
				} else {
					int opcode = Integer.parseInt(parts[0]);
					byte[] payload = parts.length > 1 ? unhex(parts[1]) : new byte[0];
					int size = ModelTables.packetSizes[opcode];
					out.write(opcode);
					if (size == -1)
						out.write(payload.length);
					else if (size == -2) {
						out.write(payload.length >> 8);
						out.write(payload.length);
					} else if (size != payload.length)
						throw new IOException("opcode " + opcode + " takes " + size + " bytes, not " + payload.length);
					out.write(payload);
					out.flush();
					log("server packet " + opcode + " " + hex(payload));
				}
			}
		} catch (IOException | InterruptedException e) {
			log("script stopped: " + e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes)
			text.append(String.format("%02x", b & 0xff));
		return text.toString();
	}

	private static byte[] unhex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int index = 0; index < bytes.length; index++)
			bytes[index] = (byte) Integer.parseInt(text.substring(index * 2, index * 2 + 2), 16);
		return bytes;
	}
}
