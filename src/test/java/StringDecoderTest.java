/*
 * Exercises EncodedString text built through TestSupport.text: decoding of escape bytes, a chat
 * request split by tag and separator, the base-37 name key both ways, and joining, matching, case,
 * hashing and masking.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StringDecoderTest {

	@Test
	void decodesEscapesAndDropsZeroBytes() {
		// Bytes 40..45 join the next byte into one character: ")2" is '-', ")3" is '.'.
		EncodedString decoded = TestSupport.text("a)2b)3\0c");
		assertEquals("a-b.c", TestSupport.string(decoded));
		// Five bytes: each escape pair collapses to one byte and the zero byte is dropped.
		assertEquals(5, decoded.bytes.length);
		// An escape byte with nothing after it is dropped.
		assertEquals("x", TestSupport.string(TestSupport.text("x(")));
	}

	@Test
	void chatRequestIsSplitAndTheNameKeyGoesBothWays() {
		// As CollisionMap reads a ":tradereq:" message (opcode 82).
		EncodedString message = TestSupport.text("king bob2:tradereq:");
		assertTrue(message.endsWith(103, HeightMap.tradeRequestTag));
		assertFalse(message.endsWith(104, Hashing.duelRequestTag));
		// indexOf gives where the separator starts, so the substring up to it is the sender's
		// name.
		EncodedString sender = message.substring(0, 0, message.indexOf(RemoteArchive.separator, 32));
		assertEquals("king bob2", TestSupport.string(sender));
		assertTrue(message.startsWith((byte) 116, TestSupport.text("king")));

		long key = sender.toLong((byte) 98);
		// Built by hand: each character multiplies the key by 37 and adds its digit, and the space
		// counts as 0.
		long expected = 0;
		for (int digit : new int[] {11, 9, 14, 7, 0, 2, 15, 2, 29}) { // base 37: a-z 1..26, '2' 29
			expected = expected * 37 + digit;
		}
		assertEquals(expected, key);
		// Upper-case letters give the same key.
		assertEquals(key, TestSupport.text("KING BOB2").toLong((byte) 98));
		// Decoding turns the space digit into an underscore, and toText turns it back and
		// capitalizes each word.
		assertEquals("king_bob2", TestSupport.string(NameCodec.decode(-64, key)));
		assertEquals("King Bob2", TestSupport.string(NameCodec.decode(-64, key).toText(-4305)));
		assertEquals("", TestSupport.string(NameCodec.decode(-64, 0L)), "key 0 is the empty name (packet 71)");
	}

	@Test
	void joinCompareCaseAndNumbers() {
		// StringDecoder.updateContentWidget's friend world label.
		EncodedString label = SceneGraphic.joinTexts(86,
				new EncodedString[] {TestSupport.text("@yel@"), TestSupport.text("World "), NodeHashTable.intToText(5003 - 5000, -1)});
		assertEquals("@yel@World 3", TestSupport.string(label));
		assertEquals("-1207", TestSupport.string(NodeHashTable.intToText(-1207, -1)));

		assertTrue(label.matches(TestSupport.text("@yel@World 3"), 122));
		assertFalse(label.matches(TestSupport.text("@YEL@world 3"), 122));
		assertTrue(label.matches(TestSupport.text("@YEL@world 3"), true));
		assertFalse(label.matches(TestSupport.text("@yel@World"), true));

		// normalize trims the text and lowercases it, and hash then matches String.hashCode for
		// the same characters.
		EncodedString name = TestSupport.text("  Title Font ").normalize(-128);
		assertEquals("title font", TestSupport.string(name));
		assertEquals("title font".hashCode(), name.hash((byte) 41));
		// Keeps the length and puts '*' in place of each character.
		assertEquals("***", TestSupport.string(TestSupport.text("abc").masked(false)));
		// From index 5 to the end of the label.
		assertEquals("World 3", TestSupport.string(label.substring((byte) 0, 5)));
	}
}
