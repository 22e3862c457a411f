/*
 * Robolectric tests of my gallery's photo picking, its full-screen page and profile photo, and the
 * chat's device gallery, each against a fresh LocalServer. setUp signs in, builds MainActivity and
 * writes an orange 32 x 32 JPEG that the tests add or pick. DevicePhotos answers media-store
 * queries with that one photo. Tests act through the UI, then read the server through TestClient
 * calls (galleryPage, serverAvatar, serverCaption), polling with TestAccounts.await because
 * uploads finish asynchronously. tearDown destroys the activity, clears the session and stops the
 * server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.PhotoSelectorActivity;
import com.pelbenix.messenger.app.SmsApp;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My gallery's add button opens the device media picker, a gallery item opens the full-screen pager, and a chat's Gallery entry lists the device's photos. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** The device's media store, holding one photo (Robolectric has none). */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; tests set it before
         * registering the provider.
         */
        public static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A file the device is told to scan (a camera's output, by its path) is its own address in this store. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // Returns the scanned path as a file uri under EXTRA_STREAM, so the caller gets back
            // an address of the file it named.
            out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // The three values fill the projection's columns in order, so a query must ask for
                // exactly three. Other uris get an empty cursor with the same columns.
                cursor.addRow(new Object[]{photo, "Camera", 1000L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private LocalServer server;
    private LocalServer.Account me;
    private ActivityController<MainActivity> controller;
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Sign-in comes before the activity is built, so the activity starts with a session.
        me = TestAccounts.signIn(server, "+989120000791", "Picker");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        photo = new File(controller.get().getFilesDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // 0xffff8800 is orange with red at 255; showsPhoto relies on that red channel.
        bitmap.eraseColor(0xffff8800);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy in the order Android would.
        controller.pause().stop().destroy();
        AppUtils.clearSession();
        server.stop();
    }

    /** Adds the photo to my gallery with its caption as the gallery's upload does, and waits for the server's answer. */
    static void addToGallery(GalleryFragment gallery, File photo, String caption) throws Exception {
        // A one-element array lets the anonymous callback set a flag the polling lambda reads; a
        // failure leaves it false.
        final boolean[] added = {false};
        GalleryUtils.uploadWithProgress(gallery, "image", photo.getAbsolutePath(), caption, new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                added[0] = true;
            }

            @Override
            public void onFailure(Result result) {
            }
        });
        TestAccounts.await(() -> added[0]);
    }

    private GalleryFragment openGallery() {
        GalleryFragment gallery = GalleryFragment.newInstance(String.valueOf(me.userId));
        // The tag includes nanoTime so each openGallery call adds a distinct fragment rather than
        // clashing with an earlier one.
        controller.get().addFragment(gallery, "gallery" + System.nanoTime());
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void addButtonPicksADevicePhotoForTheGallery() throws Exception {
        DevicePhotos.photo = photo.getAbsolutePath();
        // The provider is registered under the media store's authority, so the picker's queries
        // reach DevicePhotos.
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryFragment gallery = openGallery();

        gallery.getView().findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPickerFragment picker = (MediaPickerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.contentContainerCrop);
        assertNotNull(picker.getView().getParent());
        // Two album names once loading ends; the next line checks that album 1's first item is the
        // photo.
        TestAccounts.await(() -> picker.albumNames.size() == 2);
        assertEquals(photo.getAbsolutePath(), picker.albums.get(picker.albumNames.get(1)).get(0).path);

        picker.gridView.performItemClick(null, 0, 0);
        picker.gridView.performItemClick(null, 0, 0);
        picker.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop screen is a child of the gallery fragment and receives the picked path as its
        // URL argument.
        AvatarCropFragment crop = (AvatarCropFragment) gallery.getChildFragmentManager().findFragmentByTag(AvatarCropFragment.TAG);
        assertEquals(photo.getAbsolutePath(), crop.getArguments().getString("URL"));

        // Cropped round, the photo is added to the gallery as my avatar; the crop screen sends only while the app is online.
        ServerSession.connect();
        ((android.widget.CompoundButton) crop.getView().findViewById(R.id.ratioCheckBox)).setChecked(true);
        crop.getView().findViewById(R.id.addCrop).performClick();
        TestAccounts.await(() -> serverAvatar() != null);
        // Row 0 is the newest gallery item, and its path must equal the avatar at size 512.
        JSONObject row = galleryPage().getJSONArray("rows").getJSONObject(0);
        assertEquals(row.getString("path"), serverAvatar());
        // The open gallery features it as soon as its upload ends, and my profile and drawer show it, also after a restart.
        TestAccounts.await(() -> gallery.featuredItem != null && row.optString("_id").equals(gallery.featuredItem.id));
        // The stored MY_CONTACT profile must already hold the new avatar url.
        assertEquals(serverAvatar(), AppUtils.parseChatInfo(SecurePreferences.getInstance().getString("MY_CONTACT", "")).avatarUrl);
        // Every drawer fragment is checked for an image showing the orange photo.
        for (android.support.v4.app.Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof DrawerFragment) {
                TestAccounts.await(() -> showsPhoto(tab.getView()));
            }
        }
        controller.get().openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = controller.get().getSupportFragmentManager().findFragmentByTag(ProfileSettingsFragment.class.getSimpleName()).getView();
        TestAccounts.await(() -> showsPhoto(settings.findViewById(R.id.avatar)));
        // Closes settings so the next add starts from the gallery.
        controller.get().getSupportFragmentManager().popBackStackImmediate();

        // A second photo, not my avatar, takes its place in the open grid when its upload ends.
        gallery.getView().findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPickerFragment picker2 = (MediaPickerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.contentContainerCrop);
        TestAccounts.await(() -> picker2.albumNames.size() == 2);
        picker2.gridView.performItemClick(null, 0, 0);
        picker2.gridView.performItemClick(null, 0, 0);
        picker2.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AvatarCropFragment) gallery.getChildFragmentManager().findFragmentByTag(AvatarCropFragment.TAG)).getView().findViewById(R.id.addCrop).performClick();
        // The second upload brings the server count to 2; its row 0 id is then expected as the
        // grid's only item.
        TestAccounts.await(() -> galleryPage().optInt("count") == 2);
        String second = galleryPage().getJSONArray("rows").getJSONObject(0).getString("_id");
        TestAccounts.await(() -> gallery.items.size() == 1 && second.equals(gallery.items.get(0).id));
    }

    private JSONObject galleryPage() {
        try {
            // Checked exceptions become AssertionError, so the lambdas passed to await can call
            // it.
            return new JSONObject(TestClient.call(server.apiUrl() + "/gallery.json?user_id=" + me.userId, "GET", null, me.token)).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether an image under root shows the orange test photo. */
    private static boolean showsPhoto(View root) {
        if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) root).getDrawable()).getBitmap();
            // Only the centre pixel's red channel is read: the orange photo's red is 255 and the
            // blue one's is 0, so a red above 200 means the orange photo.
            return shown != null && android.graphics.Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (showsPhoto(((android.view.ViewGroup) root).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private String serverAvatar() {
        try {
            JSONObject avatars = new JSONObject(TestClient.call(server.apiUrl() + "/contact/" + me.userId + ".json", "GET", null, me.token))
                    .getJSONObject("data").optJSONObject("avatars");
            // null until the server holds an avatar at the 512 key, so await can poll for it.
            return avatars == null || avatars.isNull("512") ? null : avatars.getString("512");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void galleryItemOpensPagerWhoseCaptionEditReachesServer() throws Exception {
        // The photo is added through one gallery fragment, and a second one is opened to load it
        // back from the server.
        addToGallery(openGallery(), photo, "Beach");
        GalleryFragment gallery = openGallery();
        TestAccounts.await(() -> gallery.featuredItem != null);

        gallery.getView().findViewById(R.id.avatar_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddMediaFragment pager = (AddMediaFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // One gallery item gives a pager with one page, whose caption must be the uploaded
        // "Beach".
        assertEquals(1, ((ViewPager) pager.getView()).getAdapter().getCount());
        View page = ((ViewPager) pager.getView()).getChildAt(0);
        assertEquals("Beach", ((TextView) page.findViewById(R.id.tv_caption)).getText().toString());

        // The first top-right press enters caption editing and the second saves, which sends the
        // new caption to the server.
        page.findViewById(R.id.iv_top_right).performClick();
        ((TextView) page.findViewById(R.id.et_caption_edit)).setText("Beach at noon");
        page.findViewById(R.id.iv_top_right).performClick();
        TestAccounts.await(() -> "Beach at noon".equals(serverCaption()));
    }

    /** Tapped in my gallery, a photo shows on its page; ticked there as my profile photo, my profile and drawer show it at once and after a restart, and my former avatar stays in the gallery. */
    @Test
    public void galleryPhotoBecomesMyProfilePhotoOnItsPage() throws Exception {
        File sea = new File(controller.get().getFilesDir(), "sea.jpg");
        Bitmap blue = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xff0044ff);
        try (FileOutputStream out = new FileOutputStream(sea)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GalleryFragment gallery = openGallery();
        for (File file : new File[]{photo, sea}) {
            // Both photos are added as avatars, orange first, then blue.
            addToGallery(gallery, file, "");
            // Each photo added as my avatar is my stored profile's avatar at once.
            assertEquals(serverAvatar(), AppUtils.parseChatInfo(SecurePreferences.getInstance().getString("MY_CONTACT", "")).avatarUrl);
            // The server dates photos by the second: the blue one is the newer.
            Thread.sleep(1000);
        }
        // Row 1 is the older item, so it is the orange beach photo.
        String beach = galleryPage().getJSONArray("rows").getJSONObject(1).getString("path");
        GalleryFragment reopened = openGallery();
        // The newest avatar, the blue one, is featured, and the orange one is the grid's only
        // item.
        TestAccounts.await(() -> reopened.featuredItem != null && reopened.items.size() == 1);
        String seaId = reopened.featuredItem.id;
        ((ViewGroup) reopened.recyclerView.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = controller.get().getSupportFragmentManager().findFragmentById(R.id.contentContainer).getView();
        TestAccounts.await(() -> showsPhoto(page));
        page.findViewById(R.id.iv_top_right).performClick();
        // The menu opened by the top-right press offers this item; the second press closes
        // editing.
        Views.tap(page, "Set as profile photo");
        page.findViewById(R.id.iv_top_right).performClick();
        // My stored profile and drawer show it at once; my former avatar stays in the open gallery.
        TestAccounts.await(() -> beach.equals(AppUtils.parseChatInfo(SecurePreferences.getInstance().getString("MY_CONTACT", "")).avatarUrl));
        assertEquals(beach, serverAvatar());
        TestAccounts.await(() -> showsPhoto(drawer()));
        // The featured item and grid are unchanged: setting a profile photo keeps the former
        // avatar in the gallery.
        assertEquals(seaId, reopened.featuredItem.id);
        assertEquals(1, reopened.items.size());
        controller.get().openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = controller.get().getSupportFragmentManager().findFragmentByTag(ProfileSettingsFragment.class.getSimpleName()).getView();
        TestAccounts.await(() -> showsPhoto(settings.findViewById(R.id.avatar)));
        // Relaunched, the app reads my stored profile.
        controller.pause().stop().destroy();
        // The relaunched app reads my contact from MY_CONTACT, as a restart would, before the new
        // activity is built.
        SmsApp.myContact = (ChatInfo) AppUtils.parseChatInfo(SecurePreferences.getInstance().getString("MY_CONTACT", ""));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestAccounts.await(() -> showsPhoto(drawer()));
    }

    private View drawer() {
        for (android.support.v4.app.Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof DrawerFragment) {
                return tab.getView();
            }
        }
        return null;
    }

    /** The chat's Gallery entry lists the photos the device's store holds with their sizes; one under 10 KB is left out. */
    @Test
    public void chatGalleryListsTheDevicePhotosWithTheirSizes() throws Exception {
        // Three photos are written to the media store; the 4000-byte one is under 10 KB, so the
        // grid should list only two.
        for (int size : new int[]{65536, 65536, 4000}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.SIZE, size);
            Uri uri = controller.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (java.io.OutputStream out = controller.get().getContentResolver().openOutputStream(uri)) {
                out.write(new byte[size]);
            }
        }
        int peer = server.createAccount("+989120000792", "Dana").userId;
        // Opens a chat with chat id 0 and the peer's id, as when starting a new private chat.
        controller.get().openComposeDelayed(new MessageState(0, peer, false, 0));
        ServerSession.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null
                && controller.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment").getView() != null, 5000);
        View chat = controller.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment").getView();
        chat.findViewById(R.id.iv_attach).performClick();
        chat.findViewById(R.id.ln_gallery).performClick();
        PhotoSelectorActivity gallery = Robolectric.buildActivity(PhotoSelectorActivity.class,
                shadowOf(controller.get()).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = gallery.findViewById(R.id.photo_grid);
        // Both the adapter count and the laid-out child count must be 2, so the width check below
        // measures a real cell.
        ServerSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2, 5000);
        // Three cells a row, each a third of the screen's width.
        assertEquals(gallery.getResources().getDisplayMetrics().widthPixels / 3, grid.getChildAt(0).getWidth(), 2);
    }

    private String serverCaption() {
        try {
            return new JSONObject(TestClient.call(server.apiUrl() + "/gallery.json?user_id=" + me.userId, "GET", null, me.token))
                    .getJSONObject("data").getJSONArray("rows").getJSONObject(0).optString("caption");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
