/*
 * Drives the photo editors under Robolectric on a tall 480x1200 dp screen. One test goes from the
 * photo picker to the caption screen and applies a free crop, then a square crop on top of it. It
 * checks the size on disk after each crop and follows the result back to the picker. The other
 * test opens a chat with a peer, crops and draws on a gallery photo in the preview, sends it with
 * a caption and checks the bytes the peer downloads. It then sends the second photo twice, the
 * second time while a blocking job holds the low-priority queue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.idle;
import static unnamed.Views.touch;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.PhotoSelectorActivity;
import com.pelbenix.messenger.activity.ui.PhotoCaptionActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelbenix.messenger.view.DrawingView;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Job;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Params;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The photo editors: the caption screen's free crop (ImageEditFragment) and square crop (ImageCropFragment) hand their
 * crops back to the caption screen and its caller; the chat's photo preview crops (ImageCropFragment) and draws
 * (ImageDrawFragment) on an attached photo, and the edited file is what reaches the peer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class PhotoEditScreensTest {

    /** Writes a 400x200 JPEG of one colour. */
    private static void writePhoto(OutputStream out, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The stream is closed here, so each call needs a fresh stream.
        try (OutputStream stream = out) {
            // A quality of 95 keeps a flat colour close to its value, which the colour thresholds
            // used later depend on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
    }

    @Test
    public void captionScreenCropsThePickedPhotoAndReturnsIt() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.jpg");
        writePhoto(new FileOutputStream(photo), Color.BLUE);
        ArrayList<KeyedOption> picked = new ArrayList<>();
        // Each picked photo is a KeyedOption keyed by its file path, and the result comes back in
        // the same form.
        picked.add(new KeyedOption(photo.getAbsolutePath()));
        // The picker's done button opens the caption screen with the picked photos.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("photos", picked);
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, start).setup().get();
        selector.findViewById(R.id.photo_done_button).performClick();
        // The caption screen is started for a result, so the intent the picker sent is turned into
        // the next activity by hand.
        Intent captionIntent = shadowOf(selector).getNextStartedActivityForResult().intent;
        PhotoCaptionActivity caption = Robolectric.buildActivity(PhotoCaptionActivity.class, captionIntent).setup().get();
        idle();

        ((android.widget.EditText) caption.findViewById(R.id.captionEditText)).setText("Sea");
        // Free crop: the window starts at 90% of the whole photo, so 400x200 comes back as 360x180.
        caption.findViewById(R.id.image_free_crop_button).performClick();
        idle();
        // Editors are fragments placed in andFileEditorContainer; finding none there later shows
        // the editor has closed.
        ImageEditFragment edit = (ImageEditFragment) caption.getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer);
        assertShown(edit.cropImageView);
        // With no earlier file, crop returns whatever file first appears in slot 0 of fileCache.
        File freeCrop = crop(edit.getView(), null);
        assertSize(360, 180, freeCrop);
        // The caption screen's first photo item now points at the cropped file instead of the
        // picked one.
        assertEquals(freeCrop.getAbsolutePath(), BasePhotoCaptionActivity.photoItems.get(0).key);
        assertNull("the editor closes", caption.getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer));

        // Square crop goes on from the free crop: 90% of its height, 162x162.
        caption.findViewById(R.id.image_crop_button).performClick();
        idle();
        ImageCropFragment square = (ImageCropFragment) caption.getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer);
        assertShown(square.cropImageView);
        // Passing freeCrop makes the wait hold until a new file replaces it in the cache.
        File squareCrop = crop(square.getView(), freeCrop);
        assertSize(162, 162, squareCrop);
        assertNull(caption.getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer));
        // Back leaves the square crop for the caption screen.
        caption.findViewById(R.id.image_crop_button).performClick();
        idle();
        caption.onBackPressed();
        idle();
        assertNull(caption.getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer));
        // isFinishing being false shows that back was taken by the editor, not by the activity.
        assertFalse(caption.isFinishing());

        caption.findViewById(R.id.doneButton).performClick();
        // Done sets RESULT_OK. receiveResult hands that result to the picker against the same
        // request intent.
        assertEquals(Activity.RESULT_OK, shadowOf(caption).getResultCode());
        shadowOf(selector).receiveResult(captionIntent, Activity.RESULT_OK, shadowOf(caption).getResultIntent());
        ArrayList<KeyedOption> returned = (ArrayList<KeyedOption>) shadowOf(selector).getResultIntent().getSerializableExtra("photos");
        // The picker's own result carries the last crop as the key and the typed caption as the
        // photo's tag.
        assertEquals(squareCrop.getAbsolutePath(), returned.get(0).key);
        assertEquals("Sea", returned.get(0).tag);
    }

    @Test
    public void chatPhotoPreviewCropsAndDrawsAndSendsTheEditedPhoto() throws Exception {
        // PeerChat starts its own server here, so closing it also ends the session.
        try (PeerChat chat = new PeerChat("+989120007301", "+989120007302")) {
            MainActivity main = chat.main;
            // Two 400x200 photos in the device's gallery, blue and green, with their sizes as a device's store keeps them.
            for (int color : new int[]{Color.GREEN, Color.BLUE}) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.SIZE, 65536);
                // The insert gives back a content URI first; the JPEG is then written through that
                // URI.
                Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                writePhoto(main.getContentResolver().openOutputStream(uri), color);
                // The store dates a photo by the second it was added: the blue one is the newer.
                Thread.sleep(1100);
            }
            Fragment compose = chat.openChat();
            compose.getView().findViewById(R.id.iv_attach).performClick();
            RecyclerView grid = compose.getView().findViewById(R.id.photo_grid);
            // The attach menu's strip shows the latest photos side by side, the newest (blue) first.
            ServerSession.waitFor(() -> grid.getChildCount() == 2, 5000);
            grid.getChildAt(0).findViewById(R.id.media_thumb).performClick();
            idle();
            // The preview is a child fragment of the compose fragment, found by its tag.
            PhotoPreviewFragment preview = (PhotoPreviewFragment) compose.getChildFragmentManager().findFragmentByTag("PhotoPreviewFragment");
            assertNotNull("a tapped photo opens the preview", preview);
            // The header reads as a position in a count: "1", a slash, "2".
            ServerSession.waitFor(() -> "1".contentEquals(((TextView) preview.getView().findViewById(R.id.current_image)).getText()), 5000);
            assertEquals("2", ((TextView) preview.getView().findViewById(R.id.count_selected)).getText().toString());
            // Index 0 of the compound drawables is the one on the start side of the count.
            assertNotNull(((TextView) preview.getView().findViewById(R.id.count_selected)).getCompoundDrawables()[0]);

            // Crop with the ratio box cleared: a free window of 90% of the photo, 360x180.
            preview.getView().findViewById(R.id.header_crop).performClick();
            idle();
            // The preview's editors sit in the preview's own sub_frame_container, not in the
            // compose fragment.
            ImageCropFragment crop = (ImageCropFragment) preview.getChildFragmentManager().findFragmentById(R.id.sub_frame_container);
            assertShown(crop.cropImageView);
            // The crop screen hides the preview under it and shows its controls.
            assertNotNull(crop.getView().getBackground());
            assertNotNull(((ImageView) crop.getView().findViewById(R.id.addCrop)).getDrawable());
            assertNotNull(((ImageView) crop.getView().findViewById(R.id.backBtn)).getDrawable());
            assertEquals("Same width and height", crop.ratioCheckBox.getText().toString());
            crop.ratioCheckBox.setChecked(false);
            File cropped = crop(crop.getView(), null);
            assertSize(360, 180, cropped);
            // The preview's first item now points at the cropped file, so the drawing editor
            // starts from it.
            assertEquals(cropped.getAbsolutePath(), preview.items.get(0).imageUri.getPath());
            assertNull("the crop editor closes", preview.getChildFragmentManager().findFragmentById(R.id.sub_frame_container));

            // A red stroke across the cropped blue photo: the file handed back holds both.
            preview.getView().findViewById(R.id.header_edit).performClick();
            idle();
            ImageDrawFragment draw = (ImageDrawFragment) preview.getChildFragmentManager().findFragmentById(R.id.sub_frame_container);
            DrawingView drawing = draw.getView().findViewById(R.id.drawing_view);
            assertNotNull("the photo is shown", drawing.getDrawable());
            // The stroke runs along the vertical middle, from 10 px in from the left edge to 10 px
            // in from the right. The same x and y are read again from the sent bitmap.
            int x = drawing.getWidth() / 2;
            int y = drawing.getHeight() / 2;
            touch(drawing, MotionEvent.ACTION_DOWN, 10, y);
            touch(drawing, MotionEvent.ACTION_MOVE, x, y);
            touch(drawing, MotionEvent.ACTION_UP, drawing.getWidth() - 10, y);
            draw.getView().findViewById(R.id.done_button).performClick();
            idle();
            assertNull("the drawing editor closes", preview.getChildFragmentManager().findFragmentById(R.id.sub_frame_container));
            // The drawing editor's output replaces the cropped file in the preview item and is
            // also the first file in fileCache.
            File drawn = new File(preview.items.get(0).imageUri.getPath());
            assertEquals(drawn, SmsApp.fileCache.get(0));

            // Picked with a caption, the edited photo is what reaches the peer: it downloads the drawn file, the cropped photo with the stroke.
            ((android.widget.EditText) preview.getView().findViewById(R.id.header_text)).setText("Red wall");
            preview.getView().findViewById(R.id.header_select).performClick();
            // Waits up to 45 s for the peer to receive the first image message.
            Map<String, Object> first = chat.received("msgImage");
            assertEquals("Red wall", PeerChat.data(first).optString("desc"));
            // My open chat shows the caption under the photo at once.
            ServerSession.waitFor(() -> Views.texts(compose.getView().findViewById(R.id.chat_list)).contains("Red wall"), 10000);
            byte[] download = PeerChat.download(first);
            // Byte-for-byte equality shows the uploaded file is exactly the drawn one.
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(drawn.toPath()), download));
            Bitmap sent = decode(download);
            // The ints widen to doubles here, so 2 is the allowed difference: a width of 720 with
            // a height of 359 still passes.
            assertEquals("the photo's 2:1 shape, no bands", sent.getWidth(), sent.getHeight() * 2, 2);
            // The stroke's midpoint is red, while 40 px above it the blue photo still shows.
            assertTrue(Color.red(sent.getPixel(x, y)) > 200 && Color.blue(sent.getPixel(x, y)) < 60);
            assertTrue(Color.blue(sent.getPixel(x, y - 40)) > 200 && Color.red(sent.getPixel(x, y - 40)) < 60);

            // Once the server gave the new chat its id, the open chat's messages carry it (a later upload reads its chat from them).
            ServerSession.waitFor(() -> ChatroomCache.getCurrentChatroomId() > 0, 10000);
            // Every message in the open chat must carry the server's chat id as its groupId; the
            // message's path labels any failure.
            for (Message2 message : MessageDatabase.getCurrentMessages()) {
                assertEquals(message.path, ChatroomCache.getCurrentChatroomId(), message.groupId);
            }
            // The second photo goes as it is, a message of its own.
            sendTheOlderPhoto(compose, grid);
            // Both image messages must reach the peer within 20 s before the second one is picked
            // out.
            ServerSession.waitFor(() -> chat.client.received().stream().filter(m -> "msgImage".equals(m.get("type"))).count() == 2, 20000);
            // The second message is found by leaving out the first map instance by identity.
            Map<String, Object> second = chat.client.received().stream().filter(m -> "msgImage".equals(m.get("type")) && m != first)
                    .findFirst().get();
            Bitmap original = decode(PeerChat.download(second));
            assertEquals("400x200", original.getWidth() + "x" + original.getHeight());
            assertTrue(Color.green(original.getPixel(200, 100)) > 200);
            assertTrue(((Number) second.get("id")).longValue() > ((Number) first.get("id")).longValue());
            // Each shows in the chat with its own ids.
            ServerSession.waitFor(() -> {
                // Two rows with different serverId and downloadId values show that each send kept
                // its own ids.
                List<Message2> rows = SmsApp.dataManager.loadMessagesByChatId(ChatroomCache.getCurrentChatroomId());
                return rows.size() == 2 && rows.get(0).serverId != rows.get(1).serverId && rows.get(0).downloadId != rows.get(1).downloadId;
            }, 20000);
            List<Message2> mine = SmsApp.dataManager.loadMessagesByChatId(ChatroomCache.getCurrentChatroomId());
            // Row 0 is the captioned photo that was sent first.
            assertEquals("Red wall", mine.get(0).caption);
            assertEquals("Photo", String.valueOf(ChatroomCache.getChatroom(ChatroomCache.getCurrentChatroomId()).spannedTitle));
            // The second photo's row, shown while it went up, drops its upload overlay once the upload has ended, as the first's did.
            ServerSession.waitFor(() -> MediaCellsTest.overlay(MediaCellsTest.cell((ComposeFragment) compose, 1)) == null, 10000);
            // Sent again, the photo the server already holds is not uploaded: its row, shown while the upload waits in the
            // app's queue, ends as the first upload's did.
            java.util.concurrent.CountDownLatch queue = new java.util.concurrent.CountDownLatch(1);
            // This low-priority job's onAdded blocks on the latch, which keeps the resend waiting
            // in the queue until countDown is called.
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new Job(new Params(1)) {
                @Override
                public void onAdded() {
                    try {
                        queue.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the thread running the job still sees it.
                        Thread.currentThread().interrupt();
                    }
                }

                @Override
                public void onRun() {
                }

                @Override
                protected void onCancel(int reason, Throwable throwable) {
                }

                @Override
                protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
                    // Any failure cancels the job instead of running it again.
                    return RetryConstraint.CANCEL;
                }
            });
            sendTheOlderPhoto(compose, grid);
            // Cell 2 is the third photo row, and its overlay must be present while the queue is
            // held.
            ServerSession.waitFor(() -> MediaCellsTest.cell((ComposeFragment) compose, 2) != null
                    && MediaCellsTest.overlay(MediaCellsTest.cell((ComposeFragment) compose, 2)) != null, 10000);
            // Releases the blocking job, letting the queued send go on.
            queue.countDown();
            // The third image reaching the peer, then its overlay clearing, shows the held send
            // finished.
            ServerSession.waitFor(() -> chat.client.received().stream().filter(m -> "msgImage".equals(m.get("type"))).count() == 3, 20000);
            ServerSession.waitFor(() -> MediaCellsTest.overlay(MediaCellsTest.cell((ComposeFragment) compose, 2)) == null, 10000);
        }
    }

    /** The attach menu's strip: the older photo (green) is picked and sent as it is. */
    private static void sendTheOlderPhoto(Fragment compose, RecyclerView grid) throws Exception {
        // Reopens the attach menu and waits for both thumbnails before tapping one.
        compose.getView().findViewById(R.id.iv_attach).performClick();
        ServerSession.waitFor(() -> grid.getChildCount() == 2, 5000);
        // Child 1 is the older, green photo.
        grid.getChildAt(1).findViewById(R.id.media_thumb).performClick();
        ServerSession.waitFor(() -> compose.getChildFragmentManager().findFragmentByTag("PhotoPreviewFragment") != null, 5000);
        ((PhotoPreviewFragment) compose.getChildFragmentManager().findFragmentByTag("PhotoPreviewFragment"))
                .getView().findViewById(R.id.header_select).performClick();
    }

    private static Bitmap decode(byte[] bytes) {
        // Returns null for bytes that do not decode as an image, and the callers' size and pixel
        // checks then fail.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Presses the crop button and waits for the editor to write its crop in place of the photo (index 0). */
    private static File crop(View editor, File before) throws Exception {
        editor.findViewById(R.id.addCrop).performClick();
        // Waits until slot 0 holds a file other than before; when before is null, any file is
        // enough.
        TestAccounts.await(() -> SmsApp.fileCache.get(0) != null && !SmsApp.fileCache.get(0).equals(before));
        return SmsApp.fileCache.get(0);
    }

    private static void assertSize(int width, int height, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Comparing width-by-height strings shows both numbers in a single failure message.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** The crop view draws the photo: its middle (inside the crop window) is the photo's colour. */
    private static void assertShown(CropImageView view) {
        // The view must be attached and laid out, since a detached or zero-width view would draw
        // nothing to check.
        assertTrue(view.isAttachedToWindow() && view.getWidth() > 0);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The centre pixel lies inside the crop window; blue above 200 and red below 60 match the
        // blue test photo.
        int middle = shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 60);
    }
}
