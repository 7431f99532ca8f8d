import java.applet.Applet;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * The login to the game server and the game connection's part of the loop.
 *
 * Settings (applet parameters, else system properties): gameHost and gamePort, the server;
 * rsaModulus and rsaExponent (decimal), the server's public key, in place of Mob.rsaModulus and
 * 65537; language, 1 switching the texts with ClientState.applyConfig at start.
 *
 * The exchange: the client sends byte 16 (18 when it reconnects after a lost connection), a byte
 * with the length of the RSA block, and the block, m^e mod n big-endian, where m holds byte 10,
 * the four ISAAC seeds as ints, the username's name key (EncodedString.toLong) as a long, the
 * password's characters and byte 10. The server answers one byte: 2 logged in, followed by the
 * player's access level byte; 3 invalid username or password; 5 already logged in; 9 login limit
 * exceeded. From then on every opcode the client sends is offset by the next word of an ISAAC
 * stream seeded with the four seeds; the server's opcodes come plain, sized by
 * ModelTables.packetSizes.
 */
final class GameLogin {

	static String host = "localhost";
	static int port = 43594;
	static BigInteger exponent = BigInteger.valueOf(65537);
	/** The credentials of the session, kept for a reconnect after a lost connection. */
	static long nameKey;
	static EncodedString password;
	/** 1 while a requested login waits one step, so that the connecting text shows first. */
	static int stage;

	private static final EncodedString connectingText = StringDecoder.buildEncodedText(-11538, "Connecting to server)3)3)3");
	/** The form's first prompt, put back once logged in so the title shows it after a logout. */
	private static final EncodedString promptText = TextStrings.headerLine2;
	private static final EncodedString unexpectedText = StringDecoder.buildEncodedText(-11538, "Unexpected server response)3");

	/** Reads the settings at start; the language setting runs the text switch. */
	static final void configure() {
		host = setting("gameHost", host);
		port = Integer.parseInt(setting("gamePort", "" + port));
		// The world number, a setting; friends on it sort first.
		WorldState.currentWorld = Integer.parseInt(setting("world", "1"));
		String modulus = setting("rsaModulus", null);
		if (modulus != null)
			Mob.rsaModulus = new BigInteger(modulus);
		exponent = new BigInteger(setting("rsaExponent", "65537"));
		if (IsaacRandom.session == null)
			IsaacRandom.session = new Cache();
		if ("1".equals(setting("language", "0")))
			ClientState.applyConfig(18782);
	}

	/** An applet parameter (AppletHost: -Dparam.NAME), else the system property NAME. */
	static final String setting(String name, String fallback) {
		Applet applet = Mob.requester.applet;
		String value = applet != null ? applet.getParameter(name) : null;
		return value != null ? value : System.getProperty(name, fallback);
	}

	/**
	 * One loop step: a requested login shows the connecting text on the form without its cursor
	 * and buttons (title screen 20), then runs on the next step and returns to screen 10; a
	 * lost connection (state 40) tries one reconnect with the same credentials and logs out when it
	 * fails; in the game (states 30 and 35) the packets built since the last step are sent.
	 */
	static final void cycle() {
		if (TitleScreen.loginRequested) {
			TitleScreen.loginRequested = false;
			setMessage(HuffmanCodec.emptyString, connectingText, HuffmanCodec.emptyString);
			LoginState.screen = 20;
			stage = 1;
		} else if (stage == 1) {
			stage = 0;
			nameKey = TextStrings.username.toLong((byte) 102);
			password = TextStrings.password;
			login(false);
			LoginState.screen = 10;
		}
		if (Buffer.gameState == 40 && !login(true))
			AudioResampler.cleanup(-7225);
		if ((Buffer.gameState == 30 || Buffer.gameState == 35) && DiskRequest.stream != null && Connection.out.position > 0) {
			try {
				DiskRequest.stream.write(Connection.out.position, (byte) 0, 0, Connection.out.data);
			} catch (IOException e) {
				SceneState.handleConnectionLost(2578);
			}
			Connection.out.position = 0;
		}
	}

	/**
	 * Logs in with nameKey and password. On success the connection becomes DiskRequest.stream, the
	 * outgoing opcodes are enciphered and the game state goes to 30; otherwise the title's lines
	 * tell why. Returns whether it logged in.
	 */
	static final boolean login(boolean reconnect) {
		Connection connection = null;
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 5000);
			socket.setTcpNoDelay(true);
			connection = new Connection(socket);
			int[] seeds = new int[4];
			SecureRandom random = new SecureRandom();
			for (int index = 0; index < 4; index++)
				seeds[index] = random.nextInt();
			Buffer block = new Buffer(64);
			block.writeByte(10, (byte) -128);
			for (int index = 0; index < 4; index++)
				block.writeInt(0, seeds[index]);
			block.writeLong(nameKey, false);
			for (int index = 0; index < password.length; index++)
				block.writeByte(password.bytes[index], (byte) -128);
			block.writeByte(10, (byte) -128);
			byte[] plain = new byte[block.position];
			System.arraycopy(block.data, 0, plain, 0, plain.length);
			byte[] sealed = new BigInteger(plain).modPow(exponent, Mob.rsaModulus).toByteArray();
			PacketStream out = Connection.out;
			out.cipher = null;
			out.position = 0;
			out.writeByte(reconnect ? 18 : 16, (byte) -128);
			out.writeByte(sealed.length, (byte) -128);
			System.arraycopy(sealed, 0, out.data, out.position, sealed.length);
			out.position += sealed.length;
			connection.write(out.position, (byte) 0, 0, out.data);
			out.position = 0;
			byte[] answer = CacheBuffer.input.data;
			connection.read(0, 1, 0, answer);
			int response = answer[0] & 0xff;
			if (response == 2) {
				connection.read(0, 1, 0, answer);
				LoginState.accessLevel = answer[0] & 0xff;
				if (DiskRequest.stream != null)
					DiskRequest.stream.close(0);
				DiskRequest.stream = connection;
				out.cipher = new IsaacRandom(seeds);
				NetworkState.opcode = -1;
				setMessage(HuffmanCodec.emptyString, promptText, HuffmanCodec.emptyString);
				// The first region packet (Mob.shiftScene) places the local player.
				if (Dispatcher.localPlayer == null)
					Dispatcher.localPlayer = new Player();
				OverlayDefinition.setGameState(30, 0);
				return true;
			}
			connection.close(0);
			if (response == 3)
				setMessage(HuffmanCodec.emptyString, IsaacRandom.invalidLoginText, HuffmanCodec.emptyString);
			else if (response == 5)
				setMessage(HuffmanCodec.emptyString, MusicDevice.errorText, HuffmanCodec.emptyString);
			else if (response == 9)
				setMessage(HuffmanCodec.emptyString, Mob.limitLabel, HuffmanCodec.emptyString);
			else
				setMessage(HuffmanCodec.emptyString, unexpectedText, HuffmanCodec.emptyString);
		} catch (IOException e) {
			if (connection != null)
				connection.close(0);
			setMessage(HuffmanCodec.emptyString, ActionQueue.serverErrorTextRef, ArchiveCache.defaultMessage);
		}
		return false;
	}

	/** The three lines above the login form. */
	static final void setMessage(EncodedString first, EncodedString second, EncodedString third) {
		TextStrings.headerLine1 = first;
		TextStrings.headerLine2 = second;
		TextStrings.headerLine3 = third;
	}
}
