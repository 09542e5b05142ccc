/*
 * Builds image effects as functions of a source bitmap. Each public effect rests on one of four
 * engines. eachPixel maps every packed ARGB pixel through a PixelOp; channels precomputes a
 * 256-entry table per colour channel and looks values up. matrix applies a linear colour transform
 * with offsets, and convolve weighs each pixel's 3x3 neighbourhood. All results pass through
 * clamp, so the arithmetic may overshoot 0..255.
 */
package com.adapter.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The effects of the Filter screen. Each one returns a new bitmap of the source's size, worked out
 * from its pixels; the source is left as it is and alpha is kept.
 */
public class PhotoEffects {

	/** Maps one ARGB pixel to another. */
	private interface PixelOp {
		int apply(int color);
	}

	/** Maps one channel value (0 red, 1 green, 2 blue) to another. */
	private interface ChannelOp {
		double apply(int channel, int value);
	}

	private static Bitmap eachPixel(Bitmap src, PixelOp op) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++)
			px[i] = op.apply(px[i]);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	private static int clamp(double v) {
		// Rounds half up and limits to a byte: 12.5 gives 13, -3 gives 0, 300 gives 255.
		return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
	}

	/** Runs op on each channel through a lookup table. */
	private static Bitmap channels(Bitmap src, ChannelOp op) {
		// The op runs 768 times rather than once per pixel, leaving three lookups of work per
		// pixel.
		final int[][] table = new int[3][256];
		for (int c = 0; c < 3; c++)
			for (int v = 0; v < 256; v++)
				table[c][v] = clamp(op.apply(c, v));
		return eachPixel(src, p -> Color.argb(Color.alpha(p), table[0][Color.red(p)],
				table[1][Color.green(p)], table[2][Color.blue(p)]));
	}

	/** Multiplies each pixel by a 3x4 matrix: rows red, green, blue; columns r, g, b, offset. */
	private static Bitmap matrix(Bitmap src, final double... m) {
		return eachPixel(src, p -> {
			int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
			return Color.argb(Color.alpha(p), clamp(m[0] * r + m[1] * g + m[2] * b + m[3]),
					clamp(m[4] * r + m[5] * g + m[6] * b + m[7]), clamp(m[8] * r + m[9] * g + m[10] * b + m[11]));
		});
	}

	/** Each channel to 0 or 255 at the middle. */
	public Bitmap highContrast(Bitmap src) {
		// 128 and above become 255, 127 and below become 0.
		return channels(src, (c, v) -> v > 127 ? 255 : 0);
	}

	public Bitmap convertToNegative(Bitmap src) {
		return channels(src, (c, v) -> 255 - v);
	}

	public Bitmap Sepia(Bitmap src) {
		// Rows sum above 1, so bright pixels clip: white gives 1.351 * 255 = 344 in red, stored as
		// 255.
		return matrix(src, 0.393, 0.769, 0.189, 0, 0.349, 0.686, 0.168, 0, 0.272, 0.534, 0.131, 0);
	}

	/** Black or white by the pixel's luminance. */
	public Bitmap contrastBW(Bitmap src) {
		// The argb call keeps only alpha with black, and OR-ing 0xFFFFFF turns the colour white;
		// for (200, 100, 50) the luminance is 59.8 + 58.7 + 5.7 = 124.2, so the pixel becomes
		// black.
		return eachPixel(src, p -> Color.argb(Color.alpha(p), 0, 0, 0)
				| (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p) > 127 ? 0xFFFFFF : 0));
	}

	public Bitmap grayScale(Bitmap src) {
		// Depth 0 removes the offsets, leaving the luminance in all three channels.
		return createSepiaToningEffect(src, 0, 0, 0, 0);
	}

	/** Channels turned round: red takes green, green blue, blue red. */
	public Bitmap hue1(Bitmap src) {
		return matrix(src, 0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0);
	}

	/** Channels turned the other way: red takes blue, green red, blue green. */
	public Bitmap hue2(Bitmap src) {
		return matrix(src, 0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0);
	}

	/** Red and blue swapped. */
	public Bitmap hue3(Bitmap src) {
		return matrix(src, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0);
	}

	/** A blue-green tone: red halved, green and blue lifted. */
	public Bitmap Aqua(Bitmap src) {
		return matrix(src, 0.5, 0, 0, 0, 0, 1, 0, 40, 0, 0, 1, 70);
	}

	/** Each channel the mean of two: red of red and green, green of green and blue, blue of blue and red. */
	public Bitmap getABC(Bitmap src) {
		return matrix(src, 0.5, 0.5, 0, 0, 0, 0.5, 0.5, 0, 0.5, 0, 0.5, 0);
	}

	/** The CIE XYZ values of the colour shown as red, green and blue. */
	public Bitmap getXYZ(Bitmap src) {
		return matrix(src, 0.4124, 0.3576, 0.1805, 0, 0.2126, 0.7152, 0.0722, 0, 0.0193, 0.1192, 0.9505, 0);
	}

	/** Gamma per channel: values above 1 brighten, below 1 darken. */
	public static Bitmap doGamma(Bitmap src, double red, double green, double blue) {
		final double[] gamma = { red, green, blue };
		// Gamma 2 on 64 gives (64 / 255)^0.5 * 255 = 127.7, stored as 128; 0 and 255 stay where
		// they are for any positive gamma.
		return channels(src, (c, v) -> 255 * Math.pow(v / 255.0, 1 / gamma[c]));
	}

	/** Multiplies each channel by its factor. */
	public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
		final double[] f = { red, green, blue };
		// A factor of 1.5 on 200 gives 300, clamped to 255.
		return channels(src, (c, v) -> v * f[c]);
	}

	/** The luminance in every channel, with depth times each channel's weight added. */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		// Depth 20 with red 1 and green and blue 0 lifts red 20 above the gray.
		return matrix(src, 0.299, 0.587, 0.114, depth * red, 0.299, 0.587, 0.114, depth * green,
				0.299, 0.587, 0.114, depth * blue);
	}

	/** Rounds each channel down to a multiple of offset. */
	public static Bitmap decreaseColorDepth(Bitmap src, final int offset) {
		// Offset 64 maps 200 to 192; offset 0 throws ArithmeticException from the integer
		// remainder.
		return channels(src, (c, v) -> v - v % offset);
	}

	/** Spreads the channels from the middle; value is a percent. */
	public static Bitmap createContrast(Bitmap src, double value) {
		// Value 50 gives k = 2.25, sending 100 to 66 and 200 to 255; value -100 gives k = 0 and
		// every channel 128.
		final double k = Math.pow((100 + value) / 100, 2);
		return channels(src, (c, v) -> (v - 127.5) * k + 127.5);
	}

	public static Bitmap doBrightness(Bitmap src, final int value) {
		return channels(src, (c, v) -> v + value);
	}

	/** Every channel the weighted sum of its 3x3 neighbourhood (edges repeated), / factor + offset. */
	private static Bitmap convolve(Bitmap src, double[] kernel, double factor, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		// Results go to a separate array, so each pixel is computed from unfiltered neighbours.
		int[] in = new int[w * h], out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				double r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					// Kernel index k is row-major: k / 3 - 1 is the row offset and k % 3 - 1 the
					// column offset, each clamped to the image. So k = 0 is the top-left
					// neighbour, and border pixels reuse their nearest ones.
					int p = in[Math.min(h - 1, Math.max(0, y + k / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + k % 3 - 1))];
					r += kernel[k] * Color.red(p);
					g += kernel[k] * Color.green(p);
					b += kernel[k] * Color.blue(p);
				}
				out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), clamp(r / factor + offset),
						clamp(g / factor + offset), clamp(b / factor + offset));
			}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	public static Bitmap applyGaussianBlur(Bitmap src) {
		// Weights sum to 16, so a flat area keeps its value.
		return convolve(src, new double[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	/** The pixel plus its difference from its four neighbours, divided by weight. */
	public static Bitmap sharpen(Bitmap src, double weight) {
		// In a flat area (weight + 4 - 4) * v / weight = v, so only differences from the four
		// neighbours change pixels.
		return convolve(src, new double[] { 0, -1, 0, -1, weight + 4, -1, 0, -1, 0 }, weight, 0);
	}

	public static Bitmap applyMeanRemoval(Bitmap src) {
		// Weights sum to 1, so flat areas keep their value while the centre is pushed away from
		// its eight neighbours.
		return convolve(src, new double[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	/** Mean of the neighbourhood, the pixel itself counted value times. */
	public static Bitmap smooth(Bitmap src, double value) {
		// Dividing by value + 8, the sum of the weights, keeps flat areas unchanged.
		return convolve(src, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	public static Bitmap emboss(Bitmap src) {
		// Weights sum to 0, so flat areas become 127 and only diagonal differences show.
		return convolve(src, new double[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public static Bitmap engrave(Bitmap src) {
		// Weights sum to 0, so flat areas become 95 and the pixel's doubled difference from its
		// top-left neighbour shows.
		return convolve(src, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	/** Raises one channel (1 red, 2 green, 3 blue) by percent (1.0 doubles it). */
	public static Bitmap boost(Bitmap src, final int type, final float percent) {
		// type 1 to 3 selects table channel 0 to 2, and any other type leaves the image unchanged;
		// percent 0.5 turns 100 into 150.
		return channels(src, (c, v) -> c == type - 1 ? v * (1 + percent) : v);
	}

	public static class ImageProcessor {

		/** Turns the hue of every pixel by degree, about the gray axis. */
		public static Bitmap tintImage(Bitmap src, int degree) {
			// Each matrix row sums to cos + 3d = 1, so grays stay gray; degree 0 gives the
			// identity.
			double a = Math.toRadians(degree), cos = Math.cos(a), s = Math.sin(a) / Math.sqrt(3);
			double d = (1 - cos) / 3;
			return matrix(src, cos + d, d - s, d + s, 0, d + s, cos + d, d - s, 0, d - s, d + s, cos + d, 0);
		}
	}

	/** Random noise added to every pixel. */
	public static Bitmap applyFleaEffect(Bitmap src) {
		final Random random = new Random();
		return eachPixel(src, p -> {
			// One offset in -64..64 for all three channels, so the noise changes brightness, not
			// hue.
			int n = random.nextInt(129) - 64;
			return Color.argb(Color.alpha(p), clamp(Color.red(p) + n), clamp(Color.green(p) + n), clamp(Color.blue(p) + n));
		});
	}

	/** One pixel in ten, at random, set to color. */
	private static Bitmap dots(Bitmap src, final int color) {
		final Random random = new Random();
		// Each pixel independently has a one-in-ten chance, and the colour replaces its alpha too.
		return eachPixel(src, p -> random.nextInt(10) == 0 ? color : p);
	}

	public static Bitmap applyBlackFilter(Bitmap src) {
		return dots(src, Color.BLACK);
	}

	public static Bitmap applySnowEffect(Bitmap src) {
		return dots(src, Color.WHITE);
	}

	/** Keeps only the bits of each pixel that color has. */
	public static Bitmap applyShadingFilter(Bitmap src, final int color) {
		// The mask covers alpha as well, so a colour with alpha 0 makes the result transparent.
		return eachPixel(src, p -> p & color);
	}

	/** Multiplies the HSV saturation by level (at most 1). */
	public static Bitmap applySaturationFilter(Bitmap src, int level) {
		return hsv(src, 1, level);
	}

	/** Multiplies the HSV hue by level (round the circle). */
	public static Bitmap applyHueFilter(Bitmap src, int level) {
		return hsv(src, level, 1);
	}

	private static Bitmap hsv(Bitmap src, final int hue, final int saturation) {
		// One array reused for every pixel; eachPixel calls the op once per pixel in sequence.
		final float[] hsv = new float[3];
		return eachPixel(src, p -> {
			Color.colorToHSV(p, hsv);
			// Level 2 sends hue 200 to 400 % 360 = 40; level 0 makes every hue 0.
			hsv[0] = hsv[0] * hue % 360;
			hsv[1] = Math.min(1, hsv[1] * saturation);
			return Color.HSVToColor(Color.alpha(p), hsv);
		});
	}
}
