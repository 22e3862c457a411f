/*
 * Writes a 400×300 solid blue PNG into the app's cache, opens the caption activity on it and
 * enters the photo editor. It picks a brush size by touching the size bar, draws one horizontal
 * stroke, and checks undo and redo by sampling a pixel beside the stroke. It then saves and checks
 * the JPEG. Prefs, the file cache and the photo list are static, so the prefs and file cache are
 * cleared first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Views.idle;
import static unnamed.Views.touch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;
import com.pelbenix.messenger.activity.ui.PhotoCaptionActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;
import com.pelbenix.messenger.view.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo editor of the caption screen: the brush size bar moves on touch, strokes are drawn,
 * undone and redone on the picture, and the saved JPEG carries them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class ImageEditorFragmentTest {

    @Test
    public void drawWithPickedBrushSizeUndoRedoAndSave() throws Exception {
        AppPrefs.getInstance();
        // The prefs are created before they are cleared, and the file cache is emptied, so a brush
        // size or a file left by an earlier test cannot reach the assertions. The final
        // fileCache.get(0) depends on the cache starting empty.
        AppPrefs.clearAll();
        SmsApp.fileCache.clear();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // 400×300 is 4:3, which the aspect check on the saved JPEG relies on. Solid blue lets its
        // corners show that no bands were added.
        Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<KeyedOption> photos = new ArrayList<>();
        photos.add(new KeyedOption(photo.getAbsolutePath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCaptionActivity.class);
        intent.putExtra("photos", photos);
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // those steps posted.
        PhotoCaptionActivity activity = Robolectric.buildActivity(PhotoCaptionActivity.class, intent).setup().get();
        idle();

        activity.findViewById(R.id.image_restore_button).performClick();
        idle();
        ImageEditorFragment editor = (ImageEditorFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.andFileEditorContainer);
        assertNotNull(editor);
        DrawingView drawing = editor.getView().findViewById(R.id.drawing_view);
        assertNotNull("the photo is shown", drawing.getDrawable());

        // The brush bar runs over five sizes; a touch at its right end picks the largest.
        editor.getView().findViewById(R.id.pencil_button).performClick();
        idle();
        // The newest dialog is the one the pencil opened, and its custom view is the bar.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        BubbleSeekBar bar = (BubbleSeekBar) dialog.getCustomView();
        // A zero width would mean no layout has happened, and the touch below would land at x =
        // -1.
        assertTrue(bar.getWidth() > 0);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        // The view and the stored pref both read 80, so the pick is applied and also kept.
        assertEquals(80, drawing.getSizeBrush());
        assertEquals(80, AppPrefs.getInt("DOODLE_DEFAULT_BRUSH_SIZE", 0));
        dialog.dismiss();
        idle();

        // The stroke runs from x = 20 to w - 20 at the vertical middle, so it passes (w/2, y).
        int y = drawing.getHeight() / 2;
        int w = drawing.getWidth();
        touch(drawing, MotionEvent.ACTION_DOWN, 20, y);
        touch(drawing, MotionEvent.ACTION_MOVE, w / 2f, y);
        touch(drawing, MotionEvent.ACTION_UP, w - 20, y);
        // One down-move-up gesture counts as exactly one edit.
        assertEquals(1, editor.editCount);
        // The stroke is 80 px wide: 30 px off its line is still red.
        assertEquals(Color.RED, snapshot(drawing).getPixel(w / 2, y + 30));
        drawing.undo();
        assertTrue(Color.RED != snapshot(drawing).getPixel(w / 2, y + 30));
        drawing.redo();
        assertEquals(Color.RED, snapshot(drawing).getPixel(w / 2, y + 30));

        editor.getView().findViewById(R.id.done_button).performClick();
        idle();
        // After saving, the first photo item's key is the path of the new file.
        File saved = new File(BasePhotoCaptionActivity.photoItems.get(0).key);
        assertTrue(saved.getName().startsWith("editing"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertNotNull(jpeg);
        // The photo (fitted to the screen) with no bands: its 4:3 shape, blue to the corners.
        assertEquals(jpeg.getWidth() * 3, jpeg.getHeight() * 4, 4);
        assertTrue(Color.blue(jpeg.getPixel(1, 1)) > 200 && Color.blue(jpeg.getPixel(jpeg.getWidth() - 2, jpeg.getHeight() - 2)) > 200);
        // The point used on the view is reused here. JPEG compression shifts colours, so loose
        // thresholds replace an exact Color.RED.
        int stroke = jpeg.getPixel(w / 2, y + 30);
        assertTrue(Color.red(stroke) > 200 && Color.blue(stroke) < 60);
        assertEquals(saved, SmsApp.fileCache.get(0));
    }

    /** The view as the screen shows it. */
    static Bitmap snapshot(View view) {
        // The bitmap matches the view's size, and draw() paints the view and its strokes into it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
