/*
 * Checks that the client fetches archives from a local update server. Each network test packs
 * groups with CachePacker, serves them from the temp directory, then calls
 * ResourceLoader.pumpNetwork until a condition holds. reset runs before and after every test and
 * clears the static connection, request tables, queue, counters and XOR key, which would otherwise
 * carry over between tests. The last test reads an archive straight from disk and enciphers one
 * group in place to check that getEntry deciphers it with the same keys.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateTransferTest {

	@TempDir
	File dir;

	private UpdateServer server;

	/**
	 * A seeded Random gives the same bytes for the same length and seed, so expected contents can
	 * be rebuilt later; bytes(25, 25) matches group 25 from the loop that adds groups 10 to 39.
	 */
	private static byte[] bytes(int length, int seed) {
		byte[] data = new byte[length];
		new Random(seed).nextBytes(data);
		return data;
	}

	/** No connection, master table, archive or request is left from an earlier test. */
	@BeforeEach
	@AfterEach
	void reset() throws IOException {
		TestSupport.closeUpdates();
		// Unlinking the first node until none is left empties each of the four request tables.
		for (NodeHashTable table : new NodeHashTable[] {LoginState.pendingUrgentRequests, Heights.urgentRequests, RequestTables.normalRequests, LocationDefinition.pendingNormalRequests}) {
			for (BaseNode node; (node = table.firstNode(false)) != null;)
				node.unlink(-1);
		}
		while (Landscape.requestQueue.popHead(0) != null)
			;
		// The counters start at zero so that the "all counts are 0" done condition and the limit
		// of 20 in pumpUntil hold from a clean start.
		Renderer.pendingUrgent = Chatbox.urgentInFlight = NodeHashTable.pendingNormal = RequestCounter.normalInFlight = 0;
		ErrorWrapper.xorKey = 0;
		RequestTables.checksumFailures = 0;
		if (server != null)
			server.close();
	}

	private void serve(CachePacker packer) throws IOException {
		// Every byte the server sends is XORed with this key.
		ErrorWrapper.xorKey = 0x5a;
		server = TestSupport.serve(packer, dir);
	}

	/** Pumps the connection until done holds; the in-flight counts never pass 20. */
	private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			ResourceLoader.pumpNetwork((byte) 48);
			// This is checked after every pump, so a single step that sends too many requests
			// fails the test.
			assertTrue(RequestCounter.normalInFlight <= 20 && Chatbox.urgentInFlight <= 20);
			Thread.sleep(1);
		}
	}

	@Test
	void archivesArriveFromTheUpdateServer() throws Exception {
		CachePacker packer = new CachePacker();
		byte[] big = bytes(3000, 1);
		packer.add(7, 0, null, big);
		// The third file is empty, so a zero-length file must also survive packing and fetching.
		byte[][] parts = {bytes(10, 2), bytes(700, 3), bytes(0, 4)};
		packer.add(7, 3, "Title", parts);
		// With groups 0 and 3 this makes 32 groups in archive 7, more than the 20 that pumpUntil
		// allows in flight at once, so some requests have to wait.
		for (int group = 10; group < 40; group++)
			packer.add(7, group, null, bytes(group, group));
		packer.add(9, 2, null, bytes(5, 5));
		serve(packer);

		Archive archive = new Archive(7, false, false);
		// The index asks for every group it lists as a normal request.
		pumpUntil(() -> archive.indexLoaded() && RequestCounter.normalInFlight + NodeHashTable.pendingNormal + Chatbox.urgentInFlight + Renderer.pendingUrgent == 0);
		assertTrue(archive.isComplete((byte) 20));
		assertArrayEquals(big, archive.fetchEntry(0, 114, 0));
		// The lowercase name finds the group that the packer added as "Title".
		int group = archive.lookupGroupId(0, TestSupport.text("title"));
		assertEquals(3, group);
		for (int file = 0; file < parts.length; file++)
			assertArrayEquals(parts[file], archive.fetchEntry(file, 114, group));
		assertArrayEquals(bytes(25, 25), archive.fetchEntry(0, 114, 25));

		// An archive opened after the master table came takes its index checksum from it.
		Archive second = new Archive(9, false, false);
		pumpUntil(() -> second.indexLoaded() && second.hasEntry(2, (byte) -10, 0));
		assertArrayEquals(bytes(5, 5), second.fetchEntry(0, 114, 2));
	}

	@Test
	void aChecksumMismatchDropsTheConnection() throws Exception {
		CachePacker packer = new CachePacker();
		packer.add(7, 1, null, bytes(900, 1));
		serve(packer);
		File group = new File(dir, "7/1");
		byte[] good = Files.readAllBytes(group.toPath());
		byte[] bad = good.clone();
		// Flipping the lowest bit of the last byte makes the served group differ from the checksum
		// in its index.
		bad[bad.length - 1] ^= 1;
		Files.write(group.toPath(), bad);

		Archive archive = new Archive(7, false, false);
		pumpUntil(() -> NetworkState.socket == null);
		assertEquals(1, RequestTables.checksumFailures);
		assertNull(archive.rawEntries[1]);
		// Dropping the connection replaces the XOR key, so the retry at 623 runs under a different
		// key.
		assertNotEquals(0x5a, ErrorWrapper.xorKey);

		// A new connection sends the request again, under the new XOR key.
		Files.write(group.toPath(), good);
		NetworkState.connect("localhost", server.port());
		pumpUntil(() -> archive.hasEntry(1, (byte) -10, 0));
		assertArrayEquals(bytes(900, 1), archive.fetchEntry(0, 114, 1));
		assertEquals(0, RequestTables.checksumFailures);
	}

	@Test
	void anEncryptedGroupIsReadWithItsKeys() throws Exception {
		CachePacker packer = new CachePacker();
		byte[][] files = {bytes(40, 6), bytes(90, 7)};
		packer.add(6, 4, "m1_2", files);
		Archive archive = TestSupport.archive(packer, 6);
		int group = archive.lookupGroupId(0, TestSupport.text("m1_2"));
		int[] keys = {0x12345678, -2, 77, 0x0badcafe};
		// The bytes are enciphered in place in rawEntries; the first 5 bytes (compression byte and
		// length) stay plain.
		TestSupport.encipher(archive.rawEntries[group], keys);
		assertArrayEquals(files[1], archive.getEntry(group, 1, keys, 20582));
		assertArrayEquals(files[0], archive.getEntry(group, 0, keys, 20582));
	}
}
