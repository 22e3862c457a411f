/*
 * Reads the bitmap's pixels, runs a box blur over rows and then columns three times with a running
 * sum, and writes the result into a new ARGB_8888 bitmap. Each channel, alpha included, is
 * averaged separately, and edge pixels are repeated past the border.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a loaded image (a box blur run three times, close to a gaussian one) before it is shown.
 */
public class BlurFilter {
    private static final int PASSES = 3;
    /**
     * At least 1, so the window always spans 3 or more pixels.
     */
    final int radius;

    public BlurFilter(Context context, int radius) {
        this.radius = Math.max(1, radius);
    }

    /** A blurred copy of the bitmap. */
    public Bitmap process(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // An empty bitmap is returned itself, not a copy.
        if (width == 0 || height == 0) {
            return source;
        }
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // The radius is capped at the larger side of the image.
        int r = Math.min(radius, Math.max(width, height));
        for (int i = 0; i < PASSES; i++) {
            // The row pass goes from pixels to buffer and the column pass, with the sizes swapped,
            // back into pixels, so each iteration ends with its result in pixels.
            blurLine(pixels, buffer, width, height, r, true);
            blurLine(buffer, pixels, height, width, r, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Averages each row (or column) over a window of 2r+1 pixels, clamped at the edges.
    private static void blurLine(int[] in, int[] out, int width, int height, int r, boolean rows) {
        // Example: r 2 gives a 5-pixel window.
        int window = 2 * r + 1;
        int imageWidth = rows ? width : height;
        for (int y = 0; y < height; y++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Primes the sum for x 0 over offsets -r to r with clamping: r 2 reads indices 0, 0,
            // 0, 1, 2.
            for (int i = -r; i <= r; i++) {
                int p = in[index(clamp(i, width), y, rows, imageWidth)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Integer division truncates each channel average.
                out[index(x, y, rows, imageWidth)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                // Slides the window: drops pixel x-r and adds x+r+1, both clamped, so each step
                // costs constant time whatever the radius.
                int pOut = in[index(clamp(x - r, width), y, rows, imageWidth)];
                int pIn = in[index(clamp(x + r + 1, width), y, rows, imageWidth)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                green += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                blue += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int x, int y, boolean rows, int imageWidth) {
        // In column mode x counts image rows and y columns, so both passes can share one loop.
        return rows ? y * imageWidth + x : x * imageWidth + y;
    }
}
