import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class IsaacRandomTest {

	/** Textbook ISAAC (randinit with a seed, then isaac per block); results in textbook order. */
	private static int[] reference(int[] seed, int blocks) {
		int[] m = new int[256];
		int[] r = new int[256];
		System.arraycopy(seed, 0, r, 0, seed.length);
		int[] s = new int[8];
		java.util.Arrays.fill(s, 0x9e3779b9);
		for (int i = 0; i < 4; i++) mix(s);
		for (int pass = 0; pass < 2; pass++) {
			int[] src = pass == 0 ? r : m;
			for (int i = 0; i < 256; i += 8) {
				for (int k = 0; k < 8; k++) s[k] += src[i + k];
				mix(s);
				System.arraycopy(s, 0, m, i, 8);
			}
		}
		int a = 0, b = 0, c = 0;
		int[] out = new int[256 * blocks];
		for (int block = 0; block < blocks; block++) {
			b += ++c;
			for (int i = 0; i < 256; i++) {
				int x = m[i];
				switch (i & 3) {
					case 0: a ^= a << 13; break;
					case 1: a ^= a >>> 6; break;
					case 2: a ^= a << 2; break;
					default: a ^= a >>> 16;
				}
				a += m[(i + 128) & 255];
				int y = m[(x >>> 2) & 255] + a + b;
				m[i] = y;
				b = m[(y >>> 10) & 255] + x;
				out[block * 256 + i] = b;
			}
		}
		return out;
	}

	private static void mix(int[] s) {
		s[0] ^= s[1] << 11; s[3] += s[0]; s[1] += s[2];
		s[1] ^= s[2] >>> 2; s[4] += s[1]; s[2] += s[3];
		s[2] ^= s[3] << 8; s[5] += s[2]; s[3] += s[4];
		s[3] ^= s[4] >>> 16; s[6] += s[3]; s[4] += s[5];
		s[4] ^= s[5] << 10; s[7] += s[4]; s[5] += s[6];
		s[5] ^= s[6] >>> 4; s[0] += s[5]; s[6] += s[7];
		s[6] ^= s[7] << 8; s[1] += s[6]; s[7] += s[0];
		s[7] ^= s[0] >>> 9; s[2] += s[7]; s[0] += s[1];
	}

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
	void zeroSeedGivesPublicTestVectorAndSeededStreamMatchesTextbookIsaac() {
		int[] zero = stream(new int[4], 2);
		// The public test vector: the second block of a zero seed, results[0..3].
		assertArrayEquals(new int[] {0xf650e4c8, 0xe448e96d, 0x98db2fb4, 0xf5fad54f},
				java.util.Arrays.copyOfRange(zero, 256, 260));
		assertArrayEquals(reference(new int[4], 2), zero);

		// A login-style seed of four words, over several blocks.
		int[] seed = {0x12345678, -559038737, 42, Integer.MIN_VALUE};
		assertArrayEquals(reference(seed, 4), stream(seed, 4));
	}
}
