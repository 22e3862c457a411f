/*
 * Encodes a string as a QR code bitmap sized from the screen width and stamps the app logo over
 * its centre. The ZXing bit matrix is copied into an ARGB pixel array, black for set modules and
 * white otherwise, and a canvas on that bitmap then draws the scaled logo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.pelbenix.messenger.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public final class QrCodeGenerator {
    public static volatile LooperThread logger = new LooperThread("GeneratorQrCode");
    /**
     * Both sizes are fixed when the class loads: a 1080-pixel-wide display gives qrSize 540 and
     * logoSize 162.
     */
    private static final int qrSize = AppUtils.displaySize.x / 2;
    private static final int logoSize = ((int) (qrSize * 0.3));

    public static Bitmap generate(String data) throws WriterException {
        Map<EncodeHintType, Object> hashMap = new HashMap<>();
        // Level H, the highest QR error correction, keeps the code readable while the logo covers
        // 0.3 × 0.3, about 9%, of its area.
        hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hashMap.put(EncodeHintType.MARGIN, Integer.valueOf(1));
        hashMap.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8.name());
        BitMatrix byteMatrix = new QRCodeWriter().encode(
                data,
                BarcodeFormat.QR_CODE,
                qrSize,
                qrSize,
                hashMap);
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int[] pixels = new int[(width * height)];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // -16777216 is opaque black (0xFF000000) and -1 is opaque white in ARGB.
                pixels[offset + x] = byteMatrix.get(x, y) ? -16777216 : -1;
            }
        }
        Bitmap generatedQrBitmap = Bitmap.createBitmap(byteMatrix.getWidth(), byteMatrix.getHeight(), Bitmap.Config.ARGB_8888);
        generatedQrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap logo = Bitmap.createScaledBitmap(((BitmapDrawable) AppUtils.getDrawable(R.drawable.chatlogo)).getBitmap(), logoSize, logoSize, true);
        Canvas canvas = new Canvas(generatedQrBitmap);
        // The integer division happens before the cast: (540 - 162) / 2 = 189.
        float center = (float) ((qrSize - logoSize) / 2);
        // The logo bitmap is scaled to logoSize, so it is drawn centred at that size.
        canvas.drawBitmap(logo, center, center, null);
        canvas.save();
        return generatedQrBitmap;
    }
}
