/*
 * Signs a fresh account in to a local server, opens the settings screen and taps the avatar to
 * reach the gallery, then adds two photos and checks the server's gallery listing and avatar. It
 * reopens the gallery to check the featured photo and the grid, drags the grid, likes a photo and
 * polls the server until the like is stored, then checks where the add button's two choices lead.
 * Each test starts the server before sign-in and builds the activity last; teardown destroys the
 * activity before it clears the session and stops the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My profile gallery, opened by a tap on my avatar: photos added from the gallery screen are uploaded to the server, the newest as my avatar, and listed when the gallery opens. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    private LocalServer server;
    private LocalServer.Account me;
    private ActivityController<MainActivity> controller;

    /**
     * Order matters here: the server must be up before sign-in, and the stale rows must be
     * forgotten before the same user id signs in again.
     */
    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The same user id signed in earlier tests, whose gallery rows the chat store would still hold.
        ServerSession.forgetEarlierTests();
        me = TestAccounts.signIn(server, "+989120000781", "Photographer");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity runs its pause, stop and destroy callbacks while the session and the server
        // still exist; only then are they cleared and stopped.
        controller.pause().stop().destroy();
        AppUtils.clearSession();
        server.stop();
    }

    /** Taps my avatar on the settings screen, which opens my avatars. */
    private GalleryFragment openGallery() {
        controller.get().openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().getSupportFragmentManager().findFragmentByTag(ProfileSettingsFragment.class.getSimpleName())
                .getView().findViewById(R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GalleryFragment gallery = (GalleryFragment) controller.get().getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
        // The gallery holds the user id as a String, so it is compared with the decimal text of my
        // numeric id.
        assertEquals(String.valueOf(me.userId), gallery.userId);
        return gallery;
    }

    @Test
    public void addedPhotoIsListed() throws Exception {
        GalleryFragment gallery = openGallery();
        // Each caption becomes a 32x32 orange JPEG in the app's files directory, named after the
        // caption, for example Sunset.jpg, which is then added through the gallery screen.
        for (String caption : new String[] {"Sunset", "Harbour"}) {
            File photo = new File(controller.get().getFilesDir(), caption + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xffff8800);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaPickerTest.addToGallery(gallery, photo, caption);
        }
        JSONObject page = new JSONObject(TestClient.call(server.apiUrl() + "/gallery.json?user_id=" + me.userId, "GET", null, me.token))
                .getJSONObject("data");
        // Two added photos give a count of 2 in the server's listing.
        assertEquals(2, page.getInt("count"));
        // The photo set from the gallery is my avatar on the server.
        JSONObject profile = new JSONObject(TestClient.call(server.apiUrl() + "/contact/" + me.userId + ".json", "GET", null, me.token))
                .getJSONObject("data");
        // The listing's first row has the same path as my 512 avatar.
        assertEquals(page.getJSONArray("rows").getJSONObject(0).getString("path"), profile.getJSONObject("avatars").getString("512"));

        gallery.getView().findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GalleryFragment reopened = openGallery();
        // Of the two photos, one is the featured item and the other the only grid item: 2 = 1 + 1.
        TestAccounts.await(() -> reopened.featuredItem != null && reopened.items.size() == 1);
        assertNotNull(reopened.featuredItem.path);
        // At 320x470 the title shows, and a drag up on the grid brings the other photo fully on screen.
        assertTrue(Views.visibleText(reopened.getView(), controller.get().getString(R.string.gallery)).isShown());
        // The finger goes down at y 40, moves in 10-pixel steps from 30 to -400 (44 moves) and
        // lifts at -400, dragging the grid up past its top edge.
        Views.touch(reopened.recyclerView, MotionEvent.ACTION_DOWN, 100, 40);
        for (int y = 30; y >= -400; y -= 10) {
            Views.touch(reopened.recyclerView, MotionEvent.ACTION_MOVE, 100, y);
        }
        Views.touch(reopened.recyclerView, MotionEvent.ACTION_UP, 100, -400);
        // 100 ms of idle time lets the scroll settle before the cell's visible area is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View cell = reopened.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        Rect shown = new Rect();
        assertTrue(cell.getGlobalVisibleRect(shown));
        // The cell is fully on screen only when its visible rectangle is as tall as the cell
        // itself.
        assertEquals(cell.getHeight(), shown.height());
        ImageView picture = (ImageView) ((ViewGroup) cell).getChildAt(0);
        // The tap waits until the picture has loaded a bitmap, so the cell is fully drawn first.
        TestAccounts.await(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        // A like on the grid's first photo (the server's second row) reaches the server.
        Views.tap(cell, "\u2661 0");
        int liked = 0;
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper each round so the
        // queued like request runs. Row 1 is read because the grid's first photo is the server's
        // second row.
        for (int i = 0; i < 50 && liked == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            liked = new JSONObject(TestClient.call(server.apiUrl() + "/gallery.json?user_id=" + me.userId, "GET", null, me.token))
                    .getJSONObject("data").getJSONArray("rows").getJSONObject(1).getInt("liked");
        }
        assertEquals(1, liked);

        // The add button's choices say what they open: the photo picker, then the camera.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(controller.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        reopened.getView().findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose photos");
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.contentContainerCrop) instanceof MediaPickerFragment);
        // Popping the picker brings the gallery back to the front, so its add button can be tapped
        // again.
        controller.get().getSupportFragmentManager().popBackStackImmediate();
        reopened.getView().findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Registers the test's device-photos provider under the MediaStore authority before the
        // camera choice is tapped.
        Robolectric.setupContentProvider(MediaPickerTest.DevicePhotos.class, MediaStore.AUTHORITY);
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take a photo");
        // The camera choice must start the image capture action for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
    }
}
