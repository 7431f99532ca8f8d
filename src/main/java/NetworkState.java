import java.io.IOException;
import java.net.Socket;

final class NetworkState {

	/** Opcode of the server packet being read; -1 while the next opcode is still to come. */
	static int opcode = -1;

	/** Connection to the update server; null while there is none. */
	static Connection socket;

	/** Earliest LoginState.now time of the next update-server connection attempt. */
	private static long retryAt;

	/**
	 * Opens the update-server connection when there is none, at most once a second, to the host
	 * and port of the settings updateHost and updatePort (this machine, 43595 by default).
	 */
	static final void keepConnected() {
		long time = LoginState.now(1);
		if (socket != null || time < retryAt)
			return;
		retryAt = time + 1000L;
		try {
			connect(System.getProperty("updateHost", "localhost"), Integer.getInteger("updatePort", 43595));
		} catch (IOException e) {
			WidgetSprite.connectionFailures++;
		}
	}

	/**
	 * Starts a new update-server connection: tells the server the XOR key (message 2) and queues
	 * the requests that were in flight on the dropped one to be sent again.
	 */
	static final void connect(String host, int port) throws IOException {
		Connection connection = new Connection(new Socket(host, port));
		connection.write(4, (byte) -19, 0, new byte[] {2, ErrorWrapper.xorKey, 0, 0});
		BaseNode node;
		while ((node = Heights.urgentRequests.firstNode(false)) != null) {
			LoginState.pendingUrgentRequests.linkNode(node, (byte) 116, node.key);
			Renderer.pendingUrgent++;
		}
		while ((node = RequestTables.normalRequests.firstNode(false)) != null) {
			Landscape.requestQueue.insert(126, (FileRequest) node);
			LocationDefinition.pendingNormalRequests.linkNode(node, (byte) 109, node.key);
			NodeHashTable.pendingNormal++;
		}
		Chatbox.urgentInFlight = 0;
		RequestCounter.normalInFlight = 0;
		FileHolder.currentRequest = null;
		FileRequest.responseBuffer = null;
		NodeList.headerBuffer.position = 0;
		MenuSprite.blockOffset = 0;
		UpdateTimer.idleMillis = 0;
		socket = connection;
	}

	/** Player slots in update order; the count is UnknownList.playerCount. */
	static int[] slots = new int[2048];

	/** Spot animations (SceneGraphic) in the scene. */
	static NodeList spotAnimations = new NodeList();

	/** Direction the path search reached each tile from; 0 = not reached, 99 = start. */
	static int[][] directions = new int[104][104];

	/** X of the last mouse click. */
	static int mouseX;

	/** X offsets of the sprites in the sprite file read last. */
	static int[] spriteOffsetsX;

	static Object cachedPacket;

	static EncodedString loginNotice = StringDecoder.buildEncodedText(-11538, "To create a new account you need to");

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	static EncodedString hintText;

	/**
	 * Packet 40: config setting takes the 3-byte value, as packets 222 (byte) and 2 (int) set it:
	 * the server's copy, then the client's with its effect (MusicDevice.applySetting) and a
	 * redraw when it changed. Setting -1 (the server sent 65535) names none.
	 */
	static final void applySetting(int value, byte check, int setting) {
		if (setting == -1)
			return;
		Widgets.serverConfigs[setting] = value;
		if (value != StringDecoder.settings[setting]) {
			StringDecoder.settings[setting] = value;
			MusicDevice.applySetting(-1, setting);
			GroupCache.dirty = true;
			if (QueueSlot.dialogInterfaceId != -1)
				Overlays.chatDirty = true;
		}
	}
}
