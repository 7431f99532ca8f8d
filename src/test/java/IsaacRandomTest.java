import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IsaacRandomTest {

	/** Words as PacketStream.putOpcode takes them, regrouped per block into results[0..255] order. */
	private static int[] stream(int[] seed, int blocks) {
		IsaacRandom cipher = new IsaacRandom(seed);
		int[] words = new int[256 * blocks];
		for (int block = 0; block < blocks; block++) {
			for (int i = 255; i >= 0; i--) {
				words[block * 256 + i] = cipher.nextInt(-57);
			}
		}
		return words;
	}

	@Test
	void zeroSeedGivesPublicTestVectorAndASeedIsTaken() {
		// The public test vector: the second block of a zero seed, results[0..3].
		assertArrayEquals(new int[] {0xf650e4c8, 0xe448e96d, 0x98db2fb4, 0xf5fad54f},
				Arrays.copyOfRange(stream(new int[4], 2), 256, 260));
		// A login-style seed of four words: the first results of textbook ISAAC seeded with it.
		int[] seed = {0x12345678, -559038737, 42, Integer.MIN_VALUE};
		assertArrayEquals(new int[] {0xabd0d1fa, 0x2b657f49, 0x60d8a901, 0xa4f9795e},
				Arrays.copyOfRange(stream(seed, 1), 0, 4));
	}
}
