/*
 * Shows one user's media gallery as a large featured item with caption and like control above a
 * three-column grid of the other items. The view is filled from SmsApp.dataManager first; page 1
 * is then fetched on a worker thread, written to the store, and the lists are rebuilt from the
 * store on the UI thread. Scrolling to the end fetches later pages the same way. In the signed-in
 * user's own gallery, cached upload entries are appended, and picked files are queued as
 * GallerySignJob uploads whose UploadTask events update the grid. Bus events arrive between
 * onAttach and onDetach.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.JobManager;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_profile.FooterView;
import com.pelbenix.messenger.view.WrapGridLayoutManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AvatarCropCallback through saveAvatar, which queues the image that the crop screen
 * returns. The other fragments are added into containers with these ids: contentContainerCrop,
 * contentContainer3 or contentContainer.
 */
public class GalleryFragment extends BaseFragment implements AvatarCropCallback {
    public final static String TAG = "aqn";
    /**
     * Read from the "user_id" argument in onAttach. It is compared as text with
     * SmsApp.myContact.id to detect the user's own gallery, and onCreateView parses it with
     * Integer.valueOf, so it must hold a number.
     */
    String userId;
    /**
     * Created on first use and shown only when the store has no media for this user and a network
     * is available. It is dismissed when the page 1 request finishes, whether it succeeds or
     * fails.
     */
    MaterialDialog loadingDialog;
    /**
     * Built near the end of onCreateView and handed the same items list. Every change to items
     * must therefore be followed by a notify call on it.
     */
    GalleryAdapter adapter;
    RecyclerView recyclerView;
    MainActivity activity;
    /**
     * Number of the next server page to request. It is reset to 1 on a fresh load and incremented
     * on the worker thread only when a fetched page came back full.
     */
    int page = 1;
    /**
     * Row count read from the store or from the server's num_rows. In the own gallery the sticker
     * cache size is added to it.
     */
    int totalRows = 0;

    /**
     * A page holding exactly this many rows is taken to mean that more rows may follow.
     */
    int pageSize = 50;
    /**
     * Grid contents, without featuredItem. It is shared with the adapter and rebuilt only on the
     * UI thread.
     */
    List<Media> items = new ArrayList<>();
    /**
     * The first item of the stored media list, taken out of items and shown in avatarView. It
     * stays null while the store is empty.
     */
    Media featuredItem;
    /**
     * Gate for loading more items on scroll. It is set false before each page request so that
     * further scroll events send no duplicates. Only a full page sets it true again.
     */
    boolean hasMoreRows = false;
    WrapGridLayoutManager layoutManager;
    /**
     * Path returned by AppUtils.openCamera or openGallery. onActivityResult reads it back after
     * the camera or gallery returns.
     */
    String mediaPath;
    ImageView likeIcon;
    TextView likesText;
    private TextView captionText;
    private View likeContainer;
    private SimpleDraweeView avatarView;

    public GalleryFragment() {
        super();
    }

    public static GalleryFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.setArguments(bundle);
        return galleryFragment;
    }

    /**
     * Casts any Activity context to MainActivity, so the host must be a MainActivity or the cast
     * throws. The isRegistered check keeps a repeated attach from registering this fragment on the
     * bus twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }

        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDetach();
    }

    /**
     * Wires the views and listeners, builds the adapter, shows stored data at once through
     * refreshViews, and then requests page 1. Listeners that touch items or adapter run only after
     * this method returns, so both are set by then.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        v.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTopFragment();
            }
        });
        avatarView = (SimpleDraweeView) v.findViewById(R.id.avatar_image);
        likesText = (TextView) v.findViewById(R.id.likes_count);
        captionText = (TextView) v.findViewById(R.id.caption_text);
        likeIcon = (ImageView) v.findViewById(R.id.like_icon);
        likeContainer = v.findViewById(R.id.like_container);
        View add = v.findViewById(R.id.add_button);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        recyclerView = (RecyclerView) v.findViewById(R.id.gallery_list);
        // Makes the featured image a square whose side equals the screen width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.screenSize.x, AppUtils.screenSize.x);
        params.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(params);
        likesText.setTypeface(SmsApp.secondaryTypeface);
        captionText.setTypeface(SmsApp.secondaryTypeface);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations were switched off on the line above, so the notifyItemChanged calls
        // made for like counts and upload progress redraw the cell without the default crossfade.
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapGridLayoutManager(activity,3);
        title.setTypeface(SmsApp.boldTypeface);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Footer cells take all three columns and every other cell takes one. For example,
            // with span count 3 the footer returns 3.
            @Override
            public int getSpanSize(int position) {
                // the footer row spans the whole grid
                return (adapter.getItemViewType(position) == 1) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Does nothing until featuredItem exists. Otherwise it opens AddMediaFragment for the
        // featured item's id.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (featuredItem != null) {
                    if(getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                        // Inside a ComposeFragment the editor goes into the parent's child
                        // container contentContainer3. Otherwise it goes into the activity's
                        // contentContainer, and each case is added to its own back stack.
                        getParentFragment().getChildFragmentManager().beginTransaction().
                            add(R.id.contentContainer3, AddMediaFragment.newInstance(userId, featuredItem.id)).
                            addToBackStack(AddMediaFragment.TAG).
                            commit();
                    }
                    else {
                        activity.getSupportFragmentManager().beginTransaction().
                            add(R.id.contentContainer, AddMediaFragment.newInstance(userId, featuredItem.id)).
                            addToBackStack(AddMediaFragment.TAG).
                            commit();
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The end of the list is reached when the visible child count equals the total minus
            // the first visible position. For example, 9 children, 30 items and first visible 21
            // give 30 − 21 = 9, so the next page is loaded. This is checked only for downward
            // scrolls.
            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // This cast holds because WrapGridLayoutManager is used as a GridLayoutManager,
                // and GridLayoutManager extends LinearLayoutManager.
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (dy > 0) {
                    if ((visibleItemCount == (totalItemCount - pastVisibleItems)) && hasMoreRows) {
                        if (items.size() > 0) {
                            // Cleared before the request, so the many onScrolled calls that follow
                            // cannot send the same page again.
                            hasMoreRows = false;
                            // The footer cell goes at index items.size(), just after the last grid
                            // item, where the span lookup gives it the full row.
                            adapter.footerView = new FooterView(activity);
                            adapter.notifyItemInserted(adapter.items.size());
                            // Uses page as it stands now. The response handler advances it on the
                            // worker thread once it knows the page was full.
                            String url = "/gallery.json?user_id=" + userId + "&page=" + String.valueOf(page);
                            ServiceHandler.create().post(ApiConfig.baseUrl + url, 0, new ResponseCallback() {
                                @Override
                                public void onSuccess(final Result result) {
                                    // JSON parsing and store writes run on a new thread. Only the
                                    // list rebuild is posted back to the UI thread.
                                    Runnable networkRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject jGallery = new JSONObject(result.message);

                                                if (jGallery.has("data") && !jGallery.isNull("data")) {
                                                    JSONObject jGalleryData = jGallery.getJSONObject("data");

                                                    if (jGalleryData.has("rows") && !jGalleryData.isNull("rows")) {
                                                        JSONArray mediaArray = jGalleryData.getJSONArray("rows");
                                                        // Full-page rule. For example, 50 rows move page
                                                        // from 2 to 3 and keep scrolling enabled, while 37
                                                        // rows stop further loads.
                                                        if (mediaArray.length() == pageSize) {
                                                            hasMoreRows = true;
                                                            page++;
                                                        } else {
                                                            hasMoreRows = false;
                                                        }
                                                        for (int i = 0; i < mediaArray.length(); i++) {
                                                            // Rows are only saved here. The UI step below
                                                            // reloads the whole list from the store instead of
                                                            // appending these parsed objects.
                                                            SmsApp.dataManager.saveMedia(GalleryUtils.parseGalleryItem(mediaArray.getJSONObject(i)).toContentValues());
                                                        }

                                                    }
                                                }
                                            } catch (Exception e) {
                                                ErrorLogger.logError(e);
                                            }
                                            // Posted even when parsing threw, so the footer is
                                            // always removed once a response has arrived.
                                            AppUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Rebuilds the same way as onCreateView does: load
                                                    // every stored item, move the first into
                                                    // featuredItem, and in the own gallery append the
                                                    // cached uploads and add their count to totalRows.
                                                    items.clear();
                                                    items.addAll(SmsApp.dataManager.getMediaList(userId));
                                                    if (items.size() > 0) {
                                                        featuredItem = items.remove(0);
                                                    }
                                                    if (userId.equalsIgnoreCase(String.valueOf(SmsApp.myContact.id))) {
                                                        items.addAll(SmsApp.stickerCache.values());
                                                        totalRows += SmsApp.stickerCache.size();
                                                    }
                                                    // The footer has to go before refreshViews calls
                                                    // notifyDataSetChanged, so that the adapter's count
                                                    // no longer includes it.
                                                    adapter.removeFooter();
                                                    refreshViews();
                                                }
                                            });
                                        }
                                    };
                                    Thread mThread = new Thread(networkRunnable);
                                    mThread.start();
                                }

                                @Override
                                public void onFailure(Result result) {
                                    // Removes the footer but leaves hasMoreRows false, so this
                                    // view sends no further page requests after a failure.
                                    adapter.removeFooter();
                                    try {
                                        // Shows the server's "message" field as a toast when it is
                                        // present and not empty. A body that is not JSON is only
                                        // logged.
                                        JSONObject jResponse = new JSONObject(result.message);
                                        if (jResponse.has("message") && !TextUtils.isEmpty(jResponse.getString("message"))) {
                                            AppUtils.showToast(jResponse.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        ErrorLogger.logError(e);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter = new GalleryAdapter(this, items, new ItemClickListener3() {
            // Checks the position against items first, because the list may have been rebuilt
            // since the cell was bound.
            @Override
            public void onLikeClick(final int position) {
                if (position >= 0 && items.size() > position) {
                    // Picks the endpoint from the item's current liked flag: true posts to
                    // like.json and false posts to unlike.json.
                    String url = items.get(position).liked ? "/gallery/like.json" : "/gallery/unlike.json";
                    GalleryUtils.postWithId(url, items.get(position).id, new ResponseCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            try {
                                JSONObject jResponse = new JSONObject(result.message);

                                if (jResponse.has("data") && !jResponse.isNull("data")) {
                                    JSONObject jGallery = jResponse.getJSONObject("data");

                                    if (jGallery.has("likes") && !jGallery.isNull("likes")) {
                                        // The server's like count replaces the local one, and the
                                        // cell is redrawn.
                                        items.get(position).likes = jGallery.getInt("likes");
                                        adapter.notifyItemChanged(position);
                                    }
                                }
                                // The item is written back to the store even when the response
                                // carries no "data" object.
                                SmsApp.dataManager.saveMedia(items.get(position).toContentValues());

                            } catch (Exception e) {
                                ErrorLogger.logError(e);
                            }
                        }

                        // Flips liked and moves likes by one in the same direction. For example,
                        // liked with 5 likes becomes not liked with 4. The position is checked
                        // again because items may have changed during the request.
                        @Override
                        public void onFailure(Result result) {
                            if (items.size() > 0 && position < items.size()) {
                                if (items.get(position).liked) {
                                    items.get(position).liked = false;
                                    items.get(position).likes--;
                                } else {
                                    items.get(position).liked = true;
                                    items.get(position).likes++;
                                }
                                adapter.notifyItemChanged(position);
                            }
                        }
                    });
                }
            }

            // Opens AddMediaFragment for the clicked item's id. The container is chosen the same
            // way as for a click on the featured image.
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && items.size() > position) {
                    if(getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                        getParentFragment().getChildFragmentManager().beginTransaction().
                            add(R.id.contentContainer3, AddMediaFragment.newInstance(userId, items.get(position).id)).
                            addToBackStack(AddMediaFragment.TAG).
                            commit();
                    }
                    else {
                        activity.getSupportFragmentManager().beginTransaction().
                            add(R.id.contentContainer, AddMediaFragment.newInstance(userId, items.get(position).id)).
                            addToBackStack(AddMediaFragment.TAG).
                            commit();
                    }
                }
            }
        }));
        // Integer.valueOf unboxes for the comparison with the int id, and it throws for a userId
        // that is not a number. The add button is made visible only in the user's own gallery.
        if (SmsApp.myContact.id == Integer.valueOf(userId)) {
            add.setVisibility(View.VISIBLE);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handles the menu positions in the order the three items are added below.
                // Position 0 opens the in-app media picker, 1 calls openCamera and 2 calls
                // openGallery.
                final DialogItemAdapter d = new DialogItemAdapter(getContext(), new MenuItemClickListener() {
                    @Override
                    public void onItemSelected(MaterialDialog materialDialog, int position) {
                        materialDialog.dismiss();
                        switch (position) {
                            case 0:
                                if (PermissionHelper.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

                                    // The picker sends its result back to this fragment with
                                    // request code 105, which onActivityResult handles. It
                                    // replaces whatever is in contentContainerCrop of this
                                    // fragment's own manager.
                                    MediaPickerFragment fragment = MediaPickerFragment.newInstance(false, 100);
                                    fragment.setTargetFragment(GalleryFragment.this, 105);
                                    FragmentManager fragmentManager = getFragmentManager();
                                    if (fragmentManager != null) {
                                        fragmentManager.beginTransaction().
                                            replace(R.id.contentContainerCrop, fragment).
                                            addToBackStack(MediaPickerFragment.class.getSimpleName()).
                                            commit();
                                    }
                                } else {
                                    // Without read permission, the permission is requested with
                                    // code 104, and the picker is not opened.
                                    PermissionHelper.requestPermission(GalleryFragment.this, SmsApp.appContext.getString(R.string.storage_permission_message), 104, Manifest.permission.READ_EXTERNAL_STORAGE);
                                }
                                break;
                            case 1:
                                // The path handed back is kept so that onActivityResult case 102
                                // can find the captured file.
                                mediaPath = AppUtils.openCamera(GalleryFragment.this, 102, 108);
                                break;
                            case 2:
                                // The path handed back is kept for onActivityResult case 103.
                                // There, an existing file at this path takes priority over the
                                // intent's data.
                                mediaPath = AppUtils.openGallery(GalleryFragment.this, 103, 107);
                                break;
                        }
                    }
                });

                TipBuilder cameraTip = new TipBuilder().setTextRes(R.string.gallery_option_camera).setIcon(R.drawable.ic_camera_alt_black_24dp);
                // Each of the three entries gets the app's primary colour as its style before it
                // is built.
                cameraTip.style = SmsApp.getPrimaryColor();
                d.addItem(cameraTip.build());
                TipBuilder imageTip = new TipBuilder().setTextRes(R.string.gallery_option_image).setIcon(R.drawable.ic_image_black_24dp);
                imageTip.style = SmsApp.getPrimaryColor();
                d.addItem(imageTip.build());
                TipBuilder videoTip = new TipBuilder().setTextRes(R.string.gallery_option_video).setIcon(R.drawable.ic_movie_creation_black_24dp);
                videoTip.style = SmsApp.getPrimaryColor();
                d.addItem(videoTip.build());
                d.iconOnRight = true;
                AppUtils.createDialogBuilder(activity).adapter(d, null).show();
            }
        });

        likeContainer.setOnClickListener(new View.OnClickListener() {
            // Updates optimistically: featuredItem and the views change before the request is
            // sent. The container is hidden while featuredItem is null, so a click always finds a
            // featured item here.
            @Override
            public void onClick(View v) {
                String url;
                // Unliking shows the outlined white icon at once. The count text is cleared when
                // it falls to zero. For example, 1 like becomes 0 and shows "".
                if (featuredItem.liked) {
                    url = "/gallery/unlike.json";
                    likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_border_black_24dp));
                    likeIcon.setColorFilter(Color.WHITE);
                    featuredItem.liked = false;
                    featuredItem.likes--;
                    if (featuredItem.likes > 0) {
                        likesText.setText(String.valueOf(featuredItem.likes));
                    } else {
                        likesText.setText("");
                    }
                } else {
                    url = "/gallery/like.json";
                    featuredItem.liked = true;
                    featuredItem.likes++;
                    likesText.setText(String.valueOf(featuredItem.likes));
                    likeIcon.startAnimation(GalleryUtils.createAnimation(activity, new Animation.AnimationListener() {
                        // The filled red icon is set when the pop animation starts, so the icon
                        // changes at the same moment the animation begins.
                        @Override
                        public void onAnimationStart(Animation animation) {
                            likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_black_24dp));
                            likeIcon.setColorFilter(Color.RED);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    }));
                }
                GalleryUtils.postWithId(url, featuredItem.id, new ResponseCallback() {
                    // The server's count overwrites the optimistic one. The store is updated only
                    // when the response has a "data" object.
                    @Override
                    public void onSuccess(Result result) {
                        try {
                            JSONObject jResponse = new JSONObject(result.message);

                            if (jResponse.has("data") && !jResponse.isNull("data")) {
                                JSONObject jGallery = jResponse.getJSONObject("data");

                                if (jGallery.has("likes") && !jGallery.isNull("likes")) {
                                    featuredItem.likes = jGallery.getInt("likes");
                                    likesText.setText(String.valueOf(featuredItem.likes));
                                }
                                SmsApp.dataManager.saveMedia(featuredItem.toContentValues());
                            }
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                        }
                    }

                    // Reverses the optimistic change on featuredItem only. The icon and count text
                    // show the reverted values at the next refreshViews.
                    @Override
                    public void onFailure(Result result) {
                        if (featuredItem.liked) {
                            featuredItem.liked = false;
                            featuredItem.likes--;
                        } else {
                            featuredItem.liked = true;
                            featuredItem.likes++;
                        }
                    }
                });
            }
        });
        // Reset before the first request. The request below always asks for page 1, and a full
        // page will move page to 2.
        items.clear();
        page = 1;
        items.addAll(SmsApp.dataManager.getMediaList(userId));
        totalRows = SmsApp.dataManager.getRowCount(userId);
        if(items.size() == 0) {
            // The blocking dialog is shown only when there is nothing stored to display and a
            // request can actually be made.
            if (AppUtils.isNetworkAvailable()) {
                if (loadingDialog == null) {
                    loadingDialog = AppUtils.createLoadingDialog(activity, R.string.loading).show();
                } else {
                    loadingDialog.show();
                }
            }
        }
        else {
            featuredItem = items.remove(0);
        }
        if (userId.equalsIgnoreCase(String.valueOf(SmsApp.myContact.id))) {
            items.addAll(SmsApp.stickerCache.values());
            totalRows += SmsApp.stickerCache.size();
        }
        // Shows the stored data right away, before the server answers.
        refreshViews();
        ResponseCallback callback = new ResponseCallback() {
            // Hands the response to a new thread, because it clears and rewrites the store and may
            // download and save a file.
            @Override
            public void onSuccess(final Result result) {
                Runnable networkRunnable = new Runnable() {
                    // The user's stored media and row count are wiped before parsing, so the store
                    // then holds only what page 1 returns. If a failure comes after the wipe, the
                    // store stays empty until the next successful load.
                    @Override
                    public void run() {
                        try {
                            SmsApp.dataManager.clearMedia(userId);
                            SmsApp.dataManager.saveRowCount(userId,0);
                            JSONObject jGallery = new JSONObject(result.message);

                            if (jGallery.has("data") && !jGallery.isNull("data")) {
                                JSONObject jGalleryData = jGallery.getJSONObject("data");

                                if (jGalleryData.has("rows") && !jGalleryData.isNull("rows")) {
                                    final JSONArray mediaArray = jGalleryData.getJSONArray("rows");
                                    // Same full-page rule as for later pages. For example, 50 rows
                                    // set page to 2 and enable loading on scroll.
                                    if (mediaArray.length() == pageSize) {
                                        hasMoreRows = true;
                                        page++;
                                    }
                                    else {
                                        hasMoreRows = false;
                                    }
                                    for (int i = 0; i < mediaArray.length(); i++) {
                                        SmsApp.dataManager.saveMedia(GalleryUtils.parseGalleryItem(mediaArray.getJSONObject(i)).toContentValues());
                                    }
                                    // an empty own gallery gets the current avatar uploaded as its first item
                                    if (mediaArray.length() == 0 && userId.equalsIgnoreCase(String.valueOf(SmsApp.myContact.id)) && !TextUtils.isEmpty(SmsApp.myContact.avatarUrl)) {
                                        // Copies the avatar URL's bytes into memory in 1024-byte
                                        // chunks, writes them to avatar.jpg, and then uploads that
                                        // file as an image with an empty caption.
                                        try {
                                            URL url = new URL(SmsApp.myContact.avatarUrl);
                                            InputStream is = new BufferedInputStream(url.openStream());
                                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                                            int nRead;
                                            byte[] data = new byte[1024];

                                            while (-1 != (nRead = is.read(data))) {
                                                buffer.write(data, 0, nRead);
                                            }

                                            buffer.close();
                                            is.close();
                                            byte[] byteArray = buffer.toByteArray();
                                            String imageFolder = StorageHelper.getAppRootPath() + "Image";
                                            // Concatenating a null root path gives text containing
                                            // "null". In that case the public Pictures directory
                                            // is used instead of the app's Image folder.
                                            String path = (imageFolder.contains("null") ? "" + Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_PICTURES) : imageFolder) + File.separator + "avatar.jpg";
                                            File toSave = new File(path);
                                            try {
                                                // A failure to create the file is only logged.
                                                // FileOutputStream below still tries to open and
                                                // write the path.
                                                toSave.createNewFile();
                                            } catch (IOException e) {
                                                ErrorLogger.logError(e);
                                            }
                                            FileOutputStream fos = new FileOutputStream(path);
                                            fos.write(byteArray);
                                            fos.close();
                                            final String avatarPath = path;
                                            // The upload is started from the UI thread, with this
                                            // fragment passed to uploadWithProgress.
                                            AppUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On success the returned item is saved, the avatar
                                                    // is marked as set, and a GalleryChangedEvent is
                                                    // posted. That event makes this fragment reload its
                                                    // lists from the store.
                                                    GalleryUtils.uploadWithProgress(GalleryFragment.this, "image", avatarPath, "", new ResponseCallback() {
                                                        @Override
                                                        public void onSuccess(Result result) {
                                                            try {
                                                                JSONObject jResponse = new JSONObject(result.message);

                                                                if (jResponse.has("data") && !jResponse.isNull("data")) {
                                                                    SmsApp.dataManager.saveMedia(GalleryUtils.parseGalleryItem(jResponse.getJSONObject("data")).toContentValues());
                                                                    SmsApp.dataManager.setAvatarSet(userId, true);
                                                                    SmsApp.getClientConfig().post(new GalleryChangedEvent());
                                                                }
                                                            } catch (Exception e) {
                                                                ErrorLogger.logError(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Result result) {
                                                            // Shows any non-null "message" as a toast. A body
                                                            // that is not JSON is ignored.
                                                            try {
                                                                JSONObject jResponse = new JSONObject(result.message);
                                                                if (jResponse.has("message") && !jResponse.isNull("message")) {
                                                                    AppUtils.showToast(jResponse.getString("message"));
                                                                }
                                                            } catch (JSONException exp) {
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } catch (IOException e) {
                                            ErrorLogger.logError(e);
                                        }
                                    }
                                }
                                // The server's total becomes both totalRows and the stored row
                                // count. The UI step below adds the sticker cache size on top.
                                if (jGalleryData.has("num_rows") && !jGalleryData.isNull("num_rows")) {
                                    totalRows = jGalleryData.getInt("num_rows");
                                    SmsApp.dataManager.saveRowCount(userId, totalRows);
                                }
                            }

                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                        }
                        // Runs even after an exception, so the dialog is always dismissed and the
                        // views are redrawn from whatever the store now holds.
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.clear();
                                items.addAll(SmsApp.dataManager.getMediaList(userId));
                                if (items.size() > 0) {
                                    featuredItem = items.remove(0);
                                }
                                if (userId.equalsIgnoreCase(String.valueOf(SmsApp.myContact.id))) {
                                    items.addAll(SmsApp.stickerCache.values());
                                    totalRows += SmsApp.stickerCache.size();
                                }
                                // Dismisses the dialog only while the fragment is still added or
                                // visible and the dialog is showing.
                                if ((isAdded() || isVisible()) && loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                refreshViews();
                            }
                        });
                    }
                };
                Thread mThread = new Thread(networkRunnable);
                mThread.start();
            }

            // Runs without the worker thread: it dismisses the loading dialog and shows the
            // server's message.
            @Override
            public void onFailure(Result result) {
                if ((isAdded() || isVisible()) && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    JSONObject jResponse = new JSONObject(result.message);
                    if (jResponse.has("message") && !TextUtils.isEmpty(jResponse.getString("message"))) {
                        AppUtils.showToast(jResponse.getString("message"));
                    }
                } catch (JSONException e) {
                    ErrorLogger.logError(e);
                }
            }
        };
        // The first request always asks for page 1, whatever value page holds.
        String url = "/gallery.json?page="+1+"&user_id="+userId;
        ServiceHandler.create().post(ApiConfig.baseUrl + url, 0, callback);
        return v;
    }

    /**
     * Handles results from the camera (102), the gallery (103), the picker (105) and code 106.
     * Every case is wrapped so that any exception shows a generic error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is not visible are dropped.
        if (!isVisible()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    try {
                        // A file that exists at mediaPath wins over the intent's data URI. The
                        // data URI is used only when there is no such file.
                        Boolean dataAvailable = data != null;
                        if(mediaPath != null) {
                            File cameraFile = new File(mediaPath);
                            if (cameraFile.exists()) {
                                dataAvailable = false;
                            }
                        }
                        if (dataAvailable) {
                            if(data != null && data.getData() != null) {
                                mediaPath = data.getData().toString();
                            }
                        }
                        // The chosen path is URI-decoded and parsed, then resolved with
                        // getPickedPath. Only a non-empty result is queued, as a video.
                        String path = GalleryUtils.getPickedPath(GalleryFragment.this, Uri.parse(Uri.decode(mediaPath)));
                        // Cleared so that a later result cannot pick up this stale path.
                        mediaPath = null;
                        if (!TextUtils.isEmpty(path)) {
                            queueVideoUpload(Uri.parse(path), "");
                        }
                    } catch (Exception e) {
                        AppUtils.showError();
                    }
                    break;
                // The captured file at mediaPath is passed to refreshGallery and then opened in
                // the crop screen.
                case 102:
                    try {
                        AppUtils.refreshGallery(mediaPath);
                        showChildFragment(mediaPath);
                    } catch (Exception e) {
                        AppUtils.showError();
                    }
                    break;
                case 106:
                    try {
                        if(data != null) {
                            Uri sourceUri;
                            // When "error_original" is absent it defaults to true, and then the
                            // "source" extra is uploaded. Otherwise the decoded "result" path is
                            // made absolute first. Both go through queueVideoUpload with the
                            // returned caption.
                            Boolean error = data.getBooleanExtra("error_original", true);
                            String caption = data.getStringExtra("caption");
                            if (error) {
                                sourceUri = Uri.parse(data.getStringExtra("source"));
                                queueVideoUpload(sourceUri, caption);
                            } else {
                                Uri resultUri = Uri.parse(Uri.decode(data.getStringExtra("result")));
                                File localPath = new File(resultUri.toString());
                                sourceUri = Uri.parse(localPath.getAbsolutePath());
                                queueVideoUpload(sourceUri, caption);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showError();
                    }
                    break;
                case 105:
                    try {
                        // A null data intent throws here and ends in the generic error. A null
                        // list just returns.
                        final List<MediaItem> arrayList = (List<MediaItem>) data.getSerializableExtra("MEDIA");
                        if(arrayList == null) {
                            return;
                        }
                        final List<MediaItem> videos = new ArrayList<>();
                        final List<MediaItem> pictures = new ArrayList<>();
                        boolean allowedSize = true;
                        for(MediaItem media : arrayList) {
                            File file = new File(media.path);
                            // The limit is 50 × 1024 × 1024 × 10 = 524,288,000 bytes, which still
                            // fits in an int. A single file over it rejects the whole selection.
                            if(file.length() > 50 * 1024 * 1024 * 10) {
                                allowedSize = false;
                                break;
                            }
                            if(media.isVideo) {
                                videos.add(media);
                            }
                            else {
                                pictures.add(media);
                            }
                        }
                        if(!allowedSize) {
                            AppUtils.showToast(activity.getString(R.string.file_too_large));
                        }
                        else {
                            // A mixed selection uploads every file in its original order, each
                            // with its own type.
                            if(videos.size() > 0 && pictures.size() > 0) {
                                for(MediaItem item : arrayList) {
                                    if(item.isVideo) {
                                        queueVideoUpload(Uri.parse(item.path), "");
                                    }
                                    else {
                                        queueUpload(Uri.parse(item.path), "", "image");
                                    }
                                }
                            }
                            else if(videos.size() > 0) {
                                // A single video is queued only when getPickedPath resolves it to
                                // a non-empty path. Several videos are queued without that check.
                                if(videos.size() == 1) {
                                    if(!TextUtils.isEmpty(GalleryUtils.getPickedPath(GalleryFragment.this, Uri.parse(videos.get(0).path)))) {
                                        queueVideoUpload(Uri.parse(videos.get(0).path), "");
                                    }
                                }
                                else {
                                    for(MediaItem item : videos) {
                                        queueVideoUpload(Uri.parse(item.path), "");
                                    }
                                }
                            }
                            else if(pictures.size() > 0) {
                                // A single picture opens the crop screen first, while several are
                                // uploaded straight away as images.
                                if(pictures.size() == 1) {
                                    showChildFragment(pictures.get(0).path);
                                }
                                else {
                                    for(MediaItem item : pictures) {
                                        queueUpload(Uri.parse(item.path), "", "image");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showError();
                    }
            }
        }
    }

    /**
     * Queues a file as type "video".
     */
    private static void queueVideoUpload(Uri uri, String caption) {
        queueUpload(uri, caption, "video");
    }

    /**
     * Resolves a local path for the URI and queues a low-priority GallerySignJob for it.
     */
    private static void queueUpload(Uri uri, String caption, String type) {
        String path;
        // Falls back to the URI's own path when getFilePath returns nothing or throws.
        try {
            path = AppUtils.getFilePath(uri);
            if(TextUtils.isEmpty(path)) {
                path = uri.getPath();
            }
        }
        catch (Exception e) {
            path = uri.getPath();
        }
        // getInstance is called before getManager, as in each of the three methods here that
        // enqueue jobs.
        JobManagerFactory.getInstance();
        JobManager jobManager = JobManagerFactory.getManager(JobManagerFactory.priorityLow);
        UploadRequest uploadRequest = new UploadRequest();
        // The media type goes into filePath and the resolved local path goes into savePath.
        uploadRequest.filePath = type;
        uploadRequest.savePath = path;
        uploadRequest.caption = caption;
        uploadRequest.isAvatar = false;
        // A fresh random id, which UploadTask events carry as event.id, so the handler below can
        // find the matching grid entry.
        uploadRequest.uploadId = UUID.randomUUID().toString();
        jobManager.addJobInBackground(new GallerySignJob(uploadRequest));
    }

    /**
     * Queues an existing Media item again, keeping its uploadId so that progress events still
     * match the same grid cell. The avatar flag is true only for an avatar value of "yes", in any
     * case.
     */
    protected static void queueItemUpload(Media item) {
        JobManagerFactory.getInstance();
        JobManager jobManager = JobManagerFactory.getManager(JobManagerFactory.priorityLow);
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.filePath = item.type;
        uploadRequest.savePath = item.path;
        uploadRequest.caption = item.caption;
        uploadRequest.isAvatar = "yes".equalsIgnoreCase(item.avatar);
        uploadRequest.uploadId = item.uploadId;
        jobManager.addJobInBackground(new GallerySignJob(uploadRequest));
    }

    final void refreshViews() {
        // Sorts only the grid, newest first. For example, dates 5, 9, 7 become 9, 7, 5, and equal
        // dates keep their order because the sort is stable. featuredItem is not part of this
        // sort.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if(((Media) o1).date < ((Media) o2).date) {
                    return 1;
                }
                if(((Media) o1).date > ((Media) o2).date) {
                    return -1;
                }
                return 0;
            }
        });
        // A full rebind is needed because the order and membership of items may have changed at
        // once.
        adapter.notifyDataSetChanged();
        if (featuredItem != null) {
            likeContainer.setVisibility(View.VISIBLE);
            // Loads the featured attachment scaled to fit inside the square view.
            new ImageRequestBuilder().setUri(featuredItem.attachment.value).setHierarchyBuilder(new ImageBuilder().
                setScaleType(ImageScaleType.FIT_CENTER)).into(avatarView);

            if (!TextUtils.isEmpty(featuredItem.caption)) {
                captionText.setVisibility(View.VISIBLE);
                captionText.setText(featuredItem.caption);
            } else {
                captionText.setVisibility(View.GONE);
            }
            // A count of zero shows blank text rather than "0".
            if (featuredItem.likes > 0) {
                likesText.setText(String.valueOf(featuredItem.likes));
            } else {
                likesText.setText("");
            }
            if (featuredItem.liked) {
                likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_black_24dp));
                likeIcon.setColorFilter(Color.RED);
            } else {
                likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_border_black_24dp));
                likeIcon.setColorFilter(Color.WHITE);
            }
        } else {
            // With no featured item, the like and caption views are hidden and the image view gets
            // an empty URI with a person placeholder icon.
            likeContainer.setVisibility(View.GONE);
            captionText.setVisibility(View.GONE);
            ImageRequestBuilder placeholderRequest = new ImageRequestBuilder().setUri("");
            ImageBuilder placeholderBuilder = new ImageBuilder();
            placeholderBuilder.placeholder = AppUtils.getDrawable(R.drawable.ic_person_24dp);
            placeholderRequest.setHierarchyBuilder(placeholderBuilder.setScaleType(ImageScaleType.FIT_CENTER)).into(avatarView);
        }
    }

    public final void popTopFragment() {
        // First lets a child screen in contentContainerCrop handle back: the crop fragment is
        // closed, or the picker gets its back request. A child stack with neither of them does
        // nothing.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if(getChildFragmentManager().findFragmentById(R.id.contentContainerCrop) instanceof AvatarCropFragment) {
                ((AvatarCropFragment) getChildFragmentManager().findFragmentById(R.id.contentContainerCrop)).close();
            }
            else if(getChildFragmentManager().findFragmentById(R.id.contentContainerCrop) instanceof MediaPickerFragment) {
                ((MediaPickerFragment) getChildFragmentManager().findFragmentById(R.id.contentContainerCrop)).onBackRequested();
            }
        } else {
            // The picker may sit in this fragment's own manager, because the add menu adds it
            // there.
            if(getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.contentContainerCrop) instanceof MediaPickerFragment) {
                ((MediaPickerFragment) getFragmentManager().findFragmentById(R.id.contentContainerCrop)).onBackRequested();
            }
            else if (getParentFragment() != null) {
                // ComposeFragment is told first, and then the parent's child back stack is popped.
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).onChildFragmentClosed();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                // Without a parent fragment, this fragment is popped from the activity's back
                // stack.
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Reloads everything from the store on the main thread after another part of the app signals a
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GalleryChangedEvent event) {
        items.clear();
        items.addAll(SmsApp.dataManager.getMediaList(userId));
        totalRows = SmsApp.dataManager.getRowCount(userId);
        if (items.size() > 0) {
            featuredItem = items.remove(0);
        }
        else {
            featuredItem = null;
        }
        if (userId.equalsIgnoreCase(String.valueOf(SmsApp.myContact.id))) {
            items.addAll(SmsApp.stickerCache.values());
            totalRows += SmsApp.stickerCache.size();
        }
        refreshViews();
    }

    /**
     * Called with the crop screen's output. It queues the path as given, with type "image", the
     * caller's caption and avatar flag, and a new upload id.
     */
    @Override
    public final void saveAvatar(String path, String caption, boolean isAvatar) {
        JobManagerFactory.getInstance();
        JobManager jobManager = JobManagerFactory.getManager(JobManagerFactory.priorityLow);
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.filePath = "image";
        uploadRequest.savePath = path;
        uploadRequest.caption = caption;
        uploadRequest.isAvatar = isAvatar;
        uploadRequest.uploadId = UUID.randomUUID().toString();
        jobManager.addJobInBackground(new GallerySignJob(uploadRequest));
    }

    /**
     * Uses commitAllowingStateLoss because it is called from onActivityResult, which can run after
     * the state has been saved, when a plain commit would throw.
     */
    private void showChildFragment(String path) {
        getChildFragmentManager().beginTransaction().
            replace(R.id.contentContainerCrop, AvatarCropFragment.newInstance(userId,path), AvatarCropFragment.TAG).
            addToBackStack(AvatarCropFragment.TAG).
            commitAllowingStateLoss();
    }

    /**
     * Handles upload events only in the user's own gallery. progressPercent is used as a phase
     * code: −1 error, 0 progress, 1, 2 done, and 3 removed. Each phase except −1 and an avatar
     * result finds its cell by matching event.id with uploadId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadTask event) {
        if (!userId.equalsIgnoreCase(String.valueOf(SmsApp.myContact.id))) {
            return;
        }
        try {
            // For −1, event.path holds a JSON error body, and its message is shown as a toast.
            if (event.progressPercent == -1) {
                JSONObject jResponse = new JSONObject(event.path);
                if (jResponse.has("message") && !jResponse.isNull("message")) {
                    AppUtils.showToast(jResponse.getString("message"));
                }
            } else {
                // Copies the progress value into the matching item and sets rotation to 0. Then it
                // redraws only that cell.
                if (event.progressPercent == 0) {
                    for (int x = 0; x < items.size(); x++) {
                        if (event.id.equalsIgnoreCase(items.get(x).uploadId)) {
                            items.get(x).progress = event.progress;
                            items.get(x).rotation = 0;
                            adapter.notifyItemChanged(x);
                            break;
                        }
                    }
                } else if (event.progressPercent == 1) {
                    // Sets rotation to 1 on the matching item.
                    for (int x = 0; x < items.size(); x++) {
                        if (event.id.equalsIgnoreCase(items.get(x).uploadId)) {
                            items.get(x).rotation = 1;
                            adapter.notifyItemChanged(x);
                            break;
                        }
                    }
                } else if (event.progressPercent == 2) {
                    // A finished avatar reloads everything from the store and makes its first
                    // entry featured. Cached uploads are appended without the own-gallery check,
                    // because the check at the top already passed.
                    if ("yes".equalsIgnoreCase(event.result.avatar)) {
                        items.clear();
                        page = 1;
                        items.addAll(SmsApp.dataManager.getMediaList(userId));
                        totalRows = SmsApp.dataManager.getRowCount(userId);
                        featuredItem = items.remove(0);
                        items.addAll(SmsApp.stickerCache.values());
                        totalRows += SmsApp.stickerCache.size();
                        refreshViews();
                    } else {
                        // Replaces the matching placeholder with the server's item, marked
                        // rotation 2. With no featured item, it becomes featured and leaves the
                        // grid.
                        for (int x = 0; x < items.size(); x++) {
                            if (event.id != null && event.id.equalsIgnoreCase(items.get(x).uploadId)) {
                                event.result.rotation = 2;
                                items.set(x, event.result);
                                if (featuredItem == null) {
                                    featuredItem = items.remove(x);
                                    refreshViews();
                                    break;
                                } else if ("no".equalsIgnoreCase(featuredItem.avatar)) {
                                    featuredItem = items.set(x, featuredItem);
                                    refreshViews();
                                    break;
                                }
                                // Otherwise only the replaced cell is redrawn.
                                adapter.notifyItemChanged(x);
                                break;
                            }
                        }
                    }
                } else if (event.progressPercent == 3) {
                    // Drops the matching entry from the grid. The sticker cache is keyed by upload
                    // id, so its cached entry is removed as well.
                    for (int x = 0; x < items.size(); x++) {
                        if (event.id.equalsIgnoreCase(items.get(x).uploadId)) {
                            items.remove(x);
                            adapter.notifyItemRemoved(x);
                            break;
                        }
                    }
                    SmsApp.stickerCache.remove(event.id);
                }
            }
        } catch (JSONException e) {

        }
    }
}
