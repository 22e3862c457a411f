/*
 * Encodes each text as a QR bitmap and copies its ARGB pixels into a ZXing RGB luminance source.
 * The image is binarized and decoded with TRY_HARDER, and the exact text must come back. The
 * second input adds non-ASCII letters and URL punctuation, so their encoding is covered as well.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR code of my username, with the logo over its centre, still reads back as the username. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    @Test
    public void qrCodeDecodesToTheSameText() throws Exception {
        for (String text : new String[] {"myname701", "https://127.0.0.1/ünïcode_user"}) {
            Bitmap qr = QrCodeGenerator.generate(text);
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
            // TRY_HARDER makes the reader search more thoroughly, since the centre of the code is
            // covered.
            String decoded = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            assertEquals(text, decoded);
        }
    }
}
