package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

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

/** My profile gallery, opened by a tap on my avatar: a photo added from the gallery screen is uploaded to the server and listed when the gallery opens. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    private LocalServer server;
    private LocalServer.Account me;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        me = TestAccounts.signIn(server, "+989120000781", "Photographer");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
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
        assertEquals(String.valueOf(me.userId), gallery.userId);
        return gallery;
    }

    @Test
    public void addedPhotoIsListed() throws Exception {
        GalleryFragment gallery = openGallery();
        File photo = new File(controller.get().getFilesDir(), "sunset.jpg");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff8800);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final boolean[] added = {false};
        GalleryUtils.uploadWithProgress(gallery, "image", photo.getAbsolutePath(), "Sunset", new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                added[0] = true;
            }

            @Override
            public void onFailure(Result result) {
            }
        });
        TestAccounts.await(() -> added[0]);
        JSONObject page = new JSONObject(TestClient.call(server.apiUrl() + "/gallery.json?user_id=" + me.userId, "GET", null, me.token))
                .getJSONObject("data");
        assertEquals(1, page.getInt("count"));

        GalleryFragment reopened = openGallery();
        TestAccounts.await(() -> reopened.featuredItem != null);
        assertEquals("Sunset", reopened.featuredItem.caption);
        assertNotNull(reopened.featuredItem.path);
    }
}
