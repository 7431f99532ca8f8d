import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AnimationFrameTest {

	private static Skeleton skeleton(int... types) {
		Skeleton skeleton = new Skeleton();
		skeleton.types = types;
		return skeleton;
	}

	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
		return out;
	}

	/** Transforms as rows {index, x, y, z}. */
	private static int[][] rows(AnimationFrame frame) {
		int[][] out = new int[frame.count][];
		for (int i = 0; i < frame.count; i++) {
			out[i] = new int[] {frame.indices[i], frame.xValues[i], frame.yValues[i], frame.zValues[i]};
		}
		return out;
	}

	@Test
	void decodesTransformsAgainstTheSkeleton() {
		// Slot 1 (type 1) with x and y: the origin slot 0 is put in front with zeros. Values are
		// signed smarts: 60 is -4, 0x80 0x00 is -16384.
		AnimationFrame frame = new AnimationFrame(bytes(0, 0, 2, 0, 3, 60, 0x80, 0x00), skeleton(0, 1));
		assertArrayEquals(new int[][] {{0, 0, 0, 0}, {1, -4, -16384, 0}}, rows(frame));
		assertFalse(frame.hasAlphaTransform);

		// Scale slots default to 128; an alpha slot sets hasAlphaTransform. 74 is 10, 0xC1 0x00 is 256.
		frame = new AnimationFrame(bytes(0, 0, 4, 0, 0, 4, 1, 74, 0xC1, 0x00), skeleton(0, 3, 3, 5));
		assertArrayEquals(new int[][] {{0, 0, 0, 0}, {2, 128, 128, 10}, {3, 256, 0, 0}}, rows(frame));
		assertTrue(frame.hasAlphaTransform);
	}

	@Test
	void slotCountAbove127AndLeftoverBytes() {
		int[] types = new int[200];
		byte[] data = new byte[3 + 200 + 1];
		data[2] = (byte) 200;
		data[3 + 199] = 4;
		data[3 + 200] = 65;
		assertArrayEquals(new int[][] {{199, 0, 0, 1}}, rows(new AnimationFrame(data, skeleton(types))));

		// Values must end exactly at the end of the data.
		assertThrows(RuntimeException.class,
				() -> new AnimationFrame(bytes(0, 0, 2, 0, 1, 64, 64), skeleton(0, 1)));
	}
}
