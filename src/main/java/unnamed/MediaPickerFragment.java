/*
 * Builds a gallery screen entirely in code. It reads photos from MediaStore on a background
 * thread, and also videos when multi-select is on, then groups them into albums on the UI thread
 * and shows them in a three-column grid. openAlbum switches the grid between the album list and
 * one album's media. In single-photo mode a tap delivers that item at once; otherwise taps toggle
 * items in selected, and the header's select button delivers them. deliver pops the picker, then
 * calls onActivityResult on the target fragment, else the parent fragment, else a
 * RegUserInfoActivity host, with the list in the MEDIA extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ChannelDetailFragment;
import com.pelbenix.messenger.activity.GroupDetailFragment;
import com.pelbenix.messenger.activity.RegUserInfoActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gallery picker: lists the device's photos (and, unless it picks a single photo, its videos) by
 * album from MediaStore and returns the picked ones as a list of MediaItem in the "MEDIA" extra,
 * to its target fragment, its parent fragment or the hosting activity.
 */
public class MediaPickerFragment extends BaseFragment {
    public static final String TAG = "MediaPickerFragment";

    /**
     * Read from the arguments with a default of true. When set, videos are not queried and a
     * single tap delivers the item.
     */
    private boolean singlePhoto;
    /**
     * Handed back to a parent fragment or activity. A target fragment receives
     * getTargetRequestCode instead.
     */
    private int requestCode;
    /** Album name to its items, newest first; the first entry holds every item. */
    final Map<String, List<MediaItem>> albums = new LinkedHashMap<>();
    /**
     * Follows the insertion order of the keys in albums, so a grid position in list mode maps
     * straight to an album name. Index 0 is the all-media entry once loading has finished.
     */
    final List<String> albumNames = new ArrayList<>();
    /**
     * Null while the album list is shown. Otherwise it is the same list object stored in albums,
     * not a copy.
     */
    List<MediaItem> openAlbum;
    /**
     * Picks in tap order. contains and remove compare by identity, since MediaItem does not
     * override equals.
     */
    final ArrayList<MediaItem> selected = new ArrayList<>();

    GridView gridView;
    TextView titleView;
    TextView doneButton;
    TextView emptyView;
    /**
     * Created together with the fragment rather than the view, so it outlives view recreation and
     * reads the picker's fields directly.
     */
    private final GridAdapter adapter = new GridAdapter();

    /**
     * The options go into the arguments Bundle so they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static MediaPickerFragment newInstance(boolean singlePhoto, int requestCode) {
        MediaPickerFragment fragment = new MediaPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("singlePhoto", singlePhoto);
        args.putInt("requestCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each open, startPicker and show overload only picks the caller's container id. All of them
     * except the ChatImageFragment one go through attach.
     */
    public static void open(GroupDetailFragment parent, int requestCode) {
        attach(parent, R.id.Container, requestCode);
    }

    public static void open(ChannelFormFragment parent, int requestCode) {
        attach(parent, R.id.mediaFragment, requestCode);
    }

    public static void open(GroupCreateFragment parent, int requestCode) {
        attach(parent, R.id.group_create_container, requestCode);
    }

    public static void startPicker(ChannelDetailFragment parent, int requestCode) {
        attach(parent, R.id.content, requestCode);
    }

    public static void startPicker(ChatImageFragment parent, int requestCode) {
        // This screen has no container of its own: the picker goes over it in the activity and
        // answers it as its target.
        MediaPickerFragment picker = newInstance(true, requestCode);
        picker.setTargetFragment(parent, requestCode);
        // The picker is added, not replaced, into the activity's fragment_container, so the chat
        // screen stays underneath. The back-stack entry lets popSelf remove only the picker.
        parent.getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, picker, TAG)
                .addToBackStack(TAG)
                .commitAllowingStateLoss();
    }

    public static void show(DoodleFragment parent, int requestCode) {
        attach(parent, R.id.rl_frag_holder, requestCode);
    }

    /**
     * Shows a single-photo picker in the parent's own container; the parent gets the result.
     */
    static void attach(Fragment parent, int containerId, int requestCode) {
        // Because the picker is a child of parent, getParentFragment in deliver returns parent.
        // replace hides whatever the container held, and popping the back-stack entry brings it
        // back. commitAllowingStateLoss lets this run even after the state has been saved.
        parent.getChildFragmentManager().beginTransaction()
                .replace(containerId, newInstance(true, requestCode), TAG)
                .addToBackStack(TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their Java defaults: singlePhoto false and
        // requestCode 0.
        if (getArguments() != null) {
            singlePhoto = getArguments().getBoolean("singlePhoto", true);
            requestCode = getArguments().getInt("requestCode", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Being clickable, the root consumes touches, so taps do not reach the screen beneath when
        // the picker is added on top of it.
        root.setClickable(true);

        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(AppUtils.getThemeColors(getActivity())[0]);
        ImageView backButton = new ImageView(getActivity());
        backButton.setImageResource(R.drawable.ic_arrow_back);
        int pad = AppUtils.dp(12);
        backButton.setPadding(pad, pad, pad, pad);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        header.addView(backButton, new LinearLayout.LayoutParams(AppUtils.dp(48), AppUtils.dp(48)));
        titleView = new TextView(getActivity());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setTypeface(SmsApp.mediumTypeface);
        titleView.setText(R.string.gallery);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        doneButton = new TextView(getActivity());
        doneButton.setTextColor(Color.WHITE);
        doneButton.setTypeface(SmsApp.boldTypeface);
        doneButton.setPadding(pad, pad, pad, pad);
        doneButton.setText(R.string.select);
        // Stays hidden until something is selected; onCellClick shows it and updates the count in
        // its label.
        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the live selected list; deliver copies it into the Intent.
                deliver(selected);
            }
        });
        header.addView(doneButton);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(56)));

        FrameLayout body = new FrameLayout(getActivity());
        gridView = new GridView(getActivity());
        // Three columns match the adapter's cell height of a third of the screen width, so cells
        // come out roughly square.
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(AppUtils.dp(2));
        gridView.setVerticalSpacing(AppUtils.dp(2));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        body.addView(gridView);
        emptyView = new TextView(getActivity());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTypeface(SmsApp.primaryTypeface);
        // Starts as a loading notice laid over the grid. showAlbums changes it to no_photos and
        // hides it when there is media.
        emptyView.setText(R.string.loading);
        body.addView(emptyView);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Loading runs on every view creation, so returning to the picker from the back stack
        // queries MediaStore again.
        loadMedia();
        return root;
    }

    /**
     * Reads the device's media off the main thread and groups it by album.
     */
    void loadMedia() {
        // Read on the UI thread and captured, so the background task works on these copies instead
        // of the fragment's fields.
        final boolean withVideos = !singlePhoto;
        final Activity activity = getActivity();
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> all = new ArrayList<>();
                // MediaItem has no date field, so each item's date is kept in this map, keyed by
                // identity, and used only for sorting.
                final Map<MediaItem, Long> dates = new HashMap<>();
                query(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all, dates);
                if (withVideos)
                    query(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all, dates);
                // Photos and videos are merged newest first.
                Collections.sort(all, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem a, MediaItem b) {
                        // Comparing b before a gives newest first; for example, dates 300 and 100
                        // put the item dated 300 ahead.
                        return Long.compare(dates.get(b), dates.get(a));
                    }
                });
                AppUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while the query ran. getString needs
                        // an attached fragment, so the result is dropped in that case.
                        if (!isAdded())
                            return;
                        albums.clear();
                        albumNames.clear();
                        // The all-media entry is inserted first, so it becomes the first key and
                        // index 0 of albumNames. Its value is the sorted list itself.
                        albums.put(getString(R.string.gallery), all);
                        albumNames.add(getString(R.string.gallery));
                        for (MediaItem item : all) {
                            // The bucket name from MediaStore is the album. Items that have none
                            // go into an album named with the unknown string.
                            String bucket = item.title != null ? item.title : getString(R.string.unknown);
                            // A bucket with the same name as the all-media entry is skipped.
                            // Otherwise its items would be added to the very list being iterated.
                            if (bucket.equals(getString(R.string.gallery)))
                                continue;
                            if (!albums.containsKey(bucket)) {
                                albums.put(bucket, new ArrayList<MediaItem>());
                                albumNames.add(bucket);
                            }
                            // Each album keeps the newest-first order of all, and albums are
                            // listed in the order of their newest item.
                            albums.get(bucket).add(item);
                        }
                        showAlbums();
                    }
                });
            }
        });
    }

    static void query(Activity activity, Uri uri, boolean isVideo, List<MediaItem> out, Map<MediaItem, Long> dates) {
        Cursor cursor = null;
        try {
            // Requests the file path, bucket name and date added, newest first. The indexes 0, 1
            // and 2 below follow this projection.
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA, "bucket_display_name", MediaStore.MediaColumns.DATE_ADDED}, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // A null cursor adds nothing.
            if (cursor == null)
                return;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists on disk are skipped, so entries pointing to
                // deleted files never reach the grid.
                if (path == null || !new File(path).exists())
                    continue;
                MediaItem item = new MediaItem(path, isVideo);
                item.title = cursor.getString(1);
                out.add(item);
                dates.put(item, cursor.getLong(2));
            }
        } catch (Exception e) {
            // Any failure is logged and the items read so far are kept; the finally block closes
            // the cursor in every case.
            ErrorLogger.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    void showAlbums() {
        openAlbum = null;
        titleView.setText(R.string.gallery);
        emptyView.setText(R.string.no_photos);
        // The empty notice shows when nothing loaded or when the all-media album, which contains
        // every item, is empty.
        emptyView.setVisibility(albums.isEmpty() || albums.get(albumNames.get(0)).isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    void showAlbum(String name) {
        // The name comes from albumNames, whose entries all have a list in albums.
        openAlbum = albums.get(name);
        titleView.setText(name);
        emptyView.setVisibility(openAlbum.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Scrolls to the top so a newly opened album does not start at the previous album's scroll
        // position.
        gridView.setSelection(0);
    }

    void onCellClick(int position) {
        // In the album list the position is an album index; inside an album it is an item index.
        if (openAlbum == null) {
            showAlbum(albumNames.get(position));
            return;
        }
        MediaItem item = openAlbum.get(position);
        // No videos were loaded in this mode, so the tap delivers one photo straight away.
        if (singlePhoto) {
            ArrayList<MediaItem> one = new ArrayList<>();
            one.add(item);
            deliver(one);
            return;
        }
        // Tapping a picked item unpicks it.
        if (selected.contains(item))
            selected.remove(item);
        else
            selected.add(item);
        doneButton.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
        // For example, two picks show the select label followed by (2).
        doneButton.setText(getString(R.string.select) + " (" + selected.size() + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Hands the picked items to whoever opened the picker and closes it.
     */
    void deliver(ArrayList<MediaItem> items) {
        // An empty list leaves the picker open.
        if (items.isEmpty())
            return;
        Intent data = new Intent();
        // A new ArrayList is stored, so later changes to selected do not alter the result.
        data.putExtra("MEDIA", new ArrayList<>(items));
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        Activity activity = getActivity();
        // The receivers are captured before popSelf asks for the picker to be removed. If none of
        // the three applies, the picker still closes but the result goes nowhere.
        popSelf();
        // The target wins over the parent, so a picker opened by the ChatImageFragment overload
        // answers its target with the request code saved by setTargetFragment.
        if (target != null)
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        else if (parent != null)
            parent.onActivityResult(requestCode, Activity.RESULT_OK, data);
        else if (activity instanceof RegUserInfoActivity)
            ((RegUserInfoActivity) activity).onActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    void popSelf() {
        // getFragmentManager is the manager that holds the picker. When it is null, as after
        // detaching, nothing is popped.
        FragmentManager manager = getFragmentManager();
        if (manager != null)
            manager.popBackStack();
    }

    /**
     * Back inside the picker: from an album to the album list, from the list out of the picker.
     */
    public void close() {
        // With an album open and more albums than the all-media entry, back returns to the album
        // list and clears the picks. With only one album, or from the list itself, back leaves the
        // picker.
        if (openAlbum != null && albumNames.size() > 1) {
            selected.clear();
            doneButton.setVisibility(View.GONE);
            showAlbums();
        } else
            popSelf();
    }

    /**
     * goBack, handleBack and onBackRequested all behave exactly like close.
     */
    public void goBack() {
        close();
    }

    public void handleBack() {
        close();
    }

    public void onBackRequested() {
        close();
    }

    /**
     * Albums in the list view, media thumbnails inside an album.
     */
    final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // openAlbum decides the mode: a null value counts albums, otherwise the items of the
            // open album.
            return openAlbum != null ? openAlbum.size() : albumNames.size();
        }

        @Override
        public Object getItem(int position) {
            return openAlbum != null ? openAlbum.get(position) : albumNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their three children in a fixed order (image 0, label 1, check
            // 2), and the lookups below rely on that order.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                // The height is a third of the screen width when known, else 110dp. For example, a
                // width of 1080 pixels gives 360-pixel cells.
                int size = AppUtils.screenSize.x > 0 ? AppUtils.screenSize.x / 3 : AppUtils.dp(110);
                cell.setLayoutParams(new AbsListViewParams(size));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xffe0e0e0);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView label = new TextView(parent.getContext());
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(0x66000000);
                label.setTypeface(SmsApp.primaryTypeface);
                label.setSingleLine(true);
                label.setPadding(AppUtils.dp(4), AppUtils.dp(2), AppUtils.dp(4), AppUtils.dp(2));
                cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                ImageView check = new ImageView(parent.getContext());
                check.setImageResource(R.drawable.ic_done);
                check.setBackgroundColor(0x66000000);
                cell.addView(check, new FrameLayout.LayoutParams(AppUtils.dp(28), AppUtils.dp(28), Gravity.TOP | Gravity.END));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            View check = cell.getChildAt(2);
            MediaItem item;
            if (openAlbum == null) {
                String name = albumNames.get(position);
                List<MediaItem> items = albums.get(name);
                label.setVisibility(View.VISIBLE);
                // Album cells show the name and item count, for example name (12), with the newest
                // item as the cover. An empty album gets no cover, and loadThumbnail just clears
                // the image.
                label.setText(name + " (" + items.size() + ")");
                check.setVisibility(View.GONE);
                item = items.isEmpty() ? null : items.get(0);
            } else {
                item = openAlbum.get(position);
                label.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
                // The text is always set to video but is shown only on video items.
                label.setText(R.string.video);
                // The check mark reflects membership in selected, which is why onCellClick redraws
                // the whole grid after every toggle.
                check.setVisibility(selected.contains(item) ? View.VISIBLE : View.GONE);
            }
            loadThumbnail(image, item);
            return cell;
        }
    }

    /**
     * Fixed-height cells for the grid.
     */
    static final class AbsListViewParams extends AbsListView.LayoutParams {
        AbsListViewParams(int height) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    /**
     * Decodes a small thumbnail off the main thread; a recycled cell drops a late result.
     */
    void loadThumbnail(final ImageView image, final MediaItem item) {
        // Clearing first stops a recycled cell from showing the previous item's picture while the
        // new one decodes.
        image.setImageDrawable(null);
        // The tag records the item this view currently wants, so a late result for an earlier item
        // fails the check below.
        image.setTag(item);
        if (item == null)
            return;
        // Photos are decoded to about 120dp square; videos use the MediaStore mini thumbnail size.
        final int size = AppUtils.dp(120);
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = item.isVideo
                            ? ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MINI_KIND)
                            : AppUtils.decodeBitmap(item.path, null, size, size, false, false);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                final Bitmap result = bitmap;
                AppUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The identity check drops results for cells reused in the meantime. A
                        // failed decode leaves the cell blank on its grey background.
                        if (image.getTag() == item && result != null)
                            image.setImageBitmap(result);
                    }
                });
            }
        });
    }
}
