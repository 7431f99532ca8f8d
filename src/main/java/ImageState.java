final class ImageState {

	// The texture store; applyFactor gives it the same brightness as the colour table.
	static Object textureStore;

	/**
	 * Rebuilds Palette.hslToRgb for a brightness factor (0.9 is darkest of the usual values, 0.6
	 * brightest): each channel in 0..1 is raised to the power factor. The packed value holds hue in
	 * bits 10..15, saturation in bits 7..9 and lightness in bits 0..6, each read at the middle of
	 * its step. An RGB of 0 is stored as 1, so 0 stays free for transparency.
	 */
	static final void setFactor(double factor) {
		int index = 0;

		for (int hueStep = 0; hueStep < 64; hueStep++) {
			double hue = hueStep / 64.0D + 1.0D / 128.0D;

			for (int saturationStep = 0; saturationStep < 8; saturationStep++) {
				double saturation = saturationStep / 8.0D + 1.0D / 16.0D;

				for (int lightnessStep = 0; lightnessStep < 128; lightnessStep++) {
					double lightness = lightnessStep / 128.0D;
					// Saturation is never 0 here (the middle of its step), so there is no grey case.
					double high;
					if (lightness < 0.5D) {
						high = lightness * (1.0D + saturation);
					} else {
						high = lightness + saturation - lightness * saturation;
					}

					double low = 2.0D * lightness - high;
					double red = hueToChannel(low, high, hue + 1.0D / 3.0D);
					double green = hueToChannel(low, high, hue);
					double blue = hueToChannel(low, high, hue - 1.0D / 3.0D);
					int r = (int) (Math.pow(red, factor) * 256.0D);
					int g = (int) (Math.pow(green, factor) * 256.0D);
					int b = (int) (Math.pow(blue, factor) * 256.0D);
					int rgb = (clamp(r) << 16) + (clamp(g) << 8) + clamp(b);
					if (rgb == 0) {
						rgb = 1;
					}

					Palette.hslToRgb[index++] = rgb;
				}
			}
		}
	}

	private static final int clamp(int channel) {
		if (channel < 0) {
			return 0;
		}

		if (channel > 255) {
			return 255;
		}

		return channel;
	}

	// One channel of the usual HSL to RGB conversion; t is wrapped into 0..1 first.
	private static final double hueToChannel(double low, double high, double t) {
		if (t < 0.0D) {
			t += 1.0D;
		}

		if (t > 1.0D) {
			t -= 1.0D;
		}

		if (6.0D * t < 1.0D) {
			return low + (high - low) * 6.0D * t;
		}

		if (2.0D * t < 1.0D) {
			return high;
		}

		if (3.0D * t < 2.0D) {
			return low + (high - low) * (2.0D / 3.0D - t) * 6.0D;
		}

		return low;
	}
}
