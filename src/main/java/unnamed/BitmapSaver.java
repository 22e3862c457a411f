package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;

public class BitmapSaver {

    /**
     * Saves bitmap into a file with specified path as JPEG
     *
     * @param bmp      Bitmap
     * @param filePath String
     */
    public static void saveBitmapToPath(Bitmap bmp, String filePath) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(filePath);

            // Quality 80 of 100. Any failure, including a null bitmap or a bad path, is only
            // logged, and the stream is left open in that case.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            AppUtils.logError(BitmapSaver.class, "saveBitmapToPath");
        }
    }

    /**
     * Compresses a bitmap then saves result to a file
     *
     * @param filePath
     */
    public static void saveBitmapToPathWithRotation(String filePath) {
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (bmp == null) {
            AppUtils.logError(BitmapSaver.class, "saveBitmapToPath_withRotation");
            return;
        }
        Matrix mat = new Matrix();
        try {
            FileOutputStream fOut;
            fOut = new FileOutputStream(filePath);
            // The image decoded from filePath is written back as JPEG; any failure is logged.
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            AppUtils.logError(BitmapSaver.class, "saveBitmapToPath_withRotation");
        }
    }
}
