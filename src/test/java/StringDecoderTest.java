import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class StringDecoderTest {

	private static EncodedString text(String s) {
		return StringDecoder.buildEncodedText(-11538, s);
	}

	private static String str(EncodedString e) {
		return new String(e.bytes, 0, e.length, StandardCharsets.ISO_8859_1);
	}

	@Test
	void decodesEscapesAndDropsZeroBytes() {
		// Bytes 40..45 join the next byte into one character: ")2" is '-', ")3" is '.'.
		EncodedString decoded = text("a)2b)3\0c");
		assertEquals("a-b.c", str(decoded));
		assertEquals(5, decoded.bytes.length);
		// An escape byte with nothing after it is dropped.
		assertEquals("x", str(text("x(")));
	}

	@Test
	void chatRequestIsSplitAndTheNameKeyGoesBothWays() {
		// As CollisionMap reads a ":tradereq:" message (opcode 82).
		EncodedString message = text("king bob2:tradereq:");
		assertTrue(message.endsWith(103, HeightMap.primaryRequestTag));
		assertFalse(message.endsWith(104, Hashing.secondaryRequestTag));
		EncodedString sender = message.substring(0, 0, message.indexOf(ObjectList.separator, 32));
		assertEquals("king bob2", str(sender));
		assertTrue(message.startsWith((byte) 116, text("king")));

		long key = sender.toLong((byte) 98);
		long expected = 0;
		for (int digit : new int[] {11, 9, 14, 7, 0, 2, 15, 2, 29}) { // base 37: a-z 1..26, '2' 29
			expected = expected * 37 + digit;
		}
		assertEquals(expected, key);
		assertEquals(key, text("KING BOB2").toLong((byte) 98));
		assertEquals("king_bob2", str(NameCodec.decode(-64, key)));
		assertEquals("King Bob2", str(NameCodec.decode(-64, key).toText(-4305)));
		assertNull(NameCodec.decode(-64, 0L));
	}

	@Test
	void joinCompareCaseAndNumbers() {
		// StringDecoder.processMenuAction's friend world label.
		EncodedString label = MovementTracker.joinArrays(86,
				new EncodedString[] {text("@yel@"), text("World "), NodeHashTable.loadEntry(5003 - 5000, -1)});
		assertEquals("@yel@World 3", str(label));
		assertEquals("-1207", str(NodeHashTable.loadEntry(-1207, -1)));

		assertTrue(label.matches(text("@yel@World 3"), 122));
		assertFalse(label.matches(text("@YEL@world 3"), 122));
		assertTrue(label.matches(text("@YEL@world 3"), true));
		assertFalse(label.matches(text("@yel@World"), true));

		EncodedString name = text("  Title Font ").normalize(-128);
		assertEquals("title font", str(name));
		assertEquals("title font".hashCode(), name.hash((byte) 41));
		assertEquals("***", str(text("abc").masked(false)));
		assertEquals("World 3", str(label.substring((byte) 0, 5)));
	}
}
