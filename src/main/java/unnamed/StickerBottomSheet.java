/*
 * Shows one sticker pack in a bottom-sheet dialog: its title, item count and a grid of its
 * stickers, with buttons to install, buy, uninstall, share or close. The constructor reads the
 * pack and its items from the local sticker table. If no row is found, initView posts the name to
 * the sticker info service, and StickerInfoCallback rebuilds the pack before calling showContent.
 * Tapping a sticker enters a preview state that shows it large in the cover image. The back
 * button, the backdrop or the hardware back key leave that state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerBottomSheet extends BaseDialog implements View.OnClickListener {

    /**
     * True only when the constructor found a local row with a non-empty name. It decides between
     * the uninstall and the action button, and the network reply never changes it.
     */
    private boolean loaded = false;
    /**
     * Copied from the local row. When true, neither the action nor the uninstall button is shown.
     * The network reply sets sticker.embedded but not this field.
     */
    private boolean embedded = false;
    String stickerName;

    private View backdrop, shareButton, actionButton, uninstallButton, dismissButton;
    View backButton;
    private RecyclerView recyclerView;
    private TextView titleView, countView, priceView;
    private ProgressBar progressBar;
    SimpleDraweeView coverImage;
    /**
     * Side length in pixels of each grid image. It is computed in initView and read by
     * StickerViewHolder, so initView must run before the adapter creates holders.
     */
    int itemSize;

    StickerPack sticker;
    Activity activity;
    /**
     * Handed to every adapter built in showContent, so tapping any cell opens the preview.
     */
    private StickerItemClickListener clickListener = new PreviewLoader();
    private Fragment parentFragment;

    private StickerBottomSheet(Activity context, Fragment fragment, String name) {
        super(context);
        activity = context;
        parentFragment = fragment;
        stickerName = name;
        // Parameterised lookup by pack name. Only the first matching row is read.
        Cursor cursor = SmsApp.dataManager.database.rawQuery("SELECT * FROM sticker WHERE name = ?",
                new String[]{String.valueOf(stickerName)});
        StickerPack pack = new StickerPack();
        if (cursor.moveToFirst()) {
            pack.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            pack.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
            pack.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            pack.installed = cursor.getInt(cursor.getColumnIndexOrThrow("installed"));
            pack.embedded = cursor.getInt(cursor.getColumnIndexOrThrow("embed")) > 0;
            pack.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            pack.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            // Items are loaded by the same name and appended in the order the data manager returns
            // them.
            pack.items.addAll(SmsApp.dataManager.getStickerItems(stickerName));
        }
        // The cursor is closed whether or not a row matched.
        cursor.close();
        sticker = pack;
        // If no row matched, the pack keeps its default name, so loaded is false and initView
        // fetches the pack from the network.
        loaded = !TextUtils.isEmpty(sticker.name);
        embedded = sticker.embedded;
    }

    public static StickerBottomSheet newInstance(Activity context, Fragment fragment, String name) {
        return new StickerBottomSheet(context, fragment, name);
    }

    @Override
    public final void initView(View view) {
        SmsApp.userGroups.add("StickerBottomSheet");
        titleView = (TextView) view.findViewById(R.id.title);
        backdrop = view.findViewById(R.id.touch_outside);
        shareButton = view.findViewById(R.id.sheet_share);
        coverImage = (SimpleDraweeView) view.findViewById(R.id.sticker_cover);
        backButton = view.findViewById(R.id.sticker_back);
        countView = (TextView) view.findViewById(R.id.sticker_count);
        priceView = (TextView) view.findViewById(R.id.price);
        countView.setTypeface(SmsApp.secondaryTypeface);
        PorterDuffColorFilter color_filter = new PorterDuffColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        // SRC_IN keeps the shape of the count badge's background and paints it in the primary
        // color.
        countView.getBackground().setColorFilter(color_filter);

        dismissButton = view.findViewById(R.id.sheet_dismiss);
        actionButton = view.findViewById(R.id.sheet_action);
        uninstallButton = view.findViewById(R.id.sheet_uninstall);
        recyclerView = (RecyclerView) view.findViewById(R.id.sticker_recycler);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_sticker_detail);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // one column per centimetre of screen width
        double widthCol = Math.floor((double) width / metrics.densityDpi * 2.54);
        // For a 1080 px wide screen at 420 dpi, 1080 / 420 * 2.54 is about 6.53, floored to 6
        // columns. Each image is then 1080 / 6 - 20 = 160 px.
        itemSize = (width / (int) widthCol) - 20;
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), (int) widthCol));

        // The cover is a centred square half the screen width wide, used later as the preview
        // area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (AppUtils.screenSize.x * 0.5),
                (int) (AppUtils.screenSize.x * 0.5));
        params.gravity = Gravity.CENTER;
        coverImage.setLayoutParams(params);

        backdrop.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);

        // Lets the hardware back key leave the preview state before it reaches the dialog.
        setOnKeyListener(new BackKeyListener());

        // A local pack is shown at once. Otherwise the progress bar stays up until the info
        // request succeeds and StickerInfoCallback calls showContent.
        if (loaded)
            showContent();
        else {
            Map<String, String> data = new ArrayMap<>();
            data.put("names", stickerName);
            ServiceHandler.create().post(StickerManager.stickerInfoUrl, 1, data,
                    new StickerInfoCallback());
        }
    }

    /**
     * Called from initView for a local pack or from StickerInfoCallback after a network load. It
     * turns sticker.items into grid payloads and installs a new adapter each time.
     */
    final void showContent() {
        progressBar.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // Embedded packs get neither button. An installed local pack gets uninstall, and a pack
        // that was not found locally gets the action button.
        if (!embedded) {
            if (loaded)
                uninstallButton.setVisibility(View.VISIBLE);
            else {
                actionButton.setVisibility(View.VISIBLE);
                // A paid pack not yet purchased has its price label replaced by the buy string.
                // Any other pack keeps the label from the layout.
                if (sticker.amount > 0 && sticker.purchase == 0)
                    priceView.setText(activity.getString(R.string.buy));
            }
        }

        List<JsonPayload2> payload2s = new ArrayList<>();
        for (StickerItem sticker : sticker.items) {
            JsonPayload2 payload2 = new JsonPayload2();
            try {
                JSONObject object = new JSONObject();
                object.put("sticker_name", sticker.packName);
                object.put("emoji", sticker.emoji);
                object.put("static", new JSONObject(sticker.staticJson));
                if (!TextUtils.isEmpty(sticker.animateJson)) {
                    object.put("animate", new JSONObject(sticker.animateJson));
                    // Animated item: the thumbnail is the 128 webp and the large image is the 256
                    // webp. active marks it for auto-play in StickerImageListener.
                    payload2.active = true;
                    JSONObject animate = new JSONObject(sticker.animateJson);
                    payload2.name = animate.getJSONObject("128").getString("webp");
                    payload2.url = animate.getJSONObject("256").getString("webp");
                } else {
                    // Static item: the thumbnail is the 128 png and the large image is the 512
                    // png.
                    JSONObject staticJson = new JSONObject(sticker.staticJson);
                    payload2.name = staticJson.getJSONObject("128").getString("png");
                    payload2.url = staticJson.getJSONObject("512").getString("png");
                    payload2.active = false;
                }
                payload2.data = object;
            } catch (Exception e) {
                // The partly filled payload is still added after a parse failure. This keeps grid
                // positions aligned with sticker.items, which PreviewLoader indexes by position.
                ErrorLogger.logException(e);
            }

            payload2s.add(payload2);
        }

        recyclerView.setAdapter(new StickerAdapter2(StickerBottomSheet.this, payload2s, clickListener));

        titleView.setTypeface(SmsApp.mediumTypeface);
        titleView.setText(sticker.title);
        countView.setTypeface(SmsApp.mediumTypeface);
        // Because every item yields one payload, this equals the number of items in the pack.
        countView.setText(String.valueOf(payload2s.size()));
    }

    /**
     * true enters the preview state: the back button and backdrop appear, and the title, share,
     * dismiss and action or uninstall buttons hide. false reverses it, using the same embedded and
     * loaded rules as showContent.
     */
    private void setLoadingState(boolean state) {
        backButton.setVisibility(state ? View.VISIBLE : View.GONE);
        backdrop.setVisibility(state ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(state ? View.GONE : View.VISIBLE);
        titleView.setVisibility(state ? View.GONE : View.VISIBLE);
        dismissButton.setVisibility(state ? View.GONE : View.VISIBLE);
        if (!embedded) {
            if (loaded)
                uninstallButton.setVisibility(state ? View.GONE : View.VISIBLE);
            else
                actionButton.setVisibility(state ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == dismissButton) {
            dismiss();
        } else if (view == actionButton) {
            // A paid pack not yet purchased opens a detail page in the parent fragment's child
            // fragment manager. For example, id 42 gives "/modules/sticker_detail/42.jsonp".
            // commitAllowingStateLoss lets the commit go ahead even after the state has been
            // saved.
            if (sticker.amount > 0 && sticker.purchase == 0) {
                String title = sticker.title;
                String url = "/modules/sticker_detail/" + sticker.id + ".jsonp";
                parentFragment.getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.appcompat_dialog_in, R.anim.appcompat_dialog_out,
                                R.anim.appcompat_alert_in, R.anim.appcompat_alert_out)
                        .add(R.id.main_container, ModuleListFragment.newInstance(title, url), ModuleListFragment.TAG)
                        .addToBackStack(ModuleListFragment.TAG)
                        .commitAllowingStateLoss();
            } else {
                // Otherwise the pack is installed: updatedAt is stamped and the pack is stored.
                // Only when insertStickerPack returns a non-negative value are the items stored
                // and the name registered with StickerManager.
                sticker.updatedAt = SmsApp.dataManager.currentTime();
                if (SmsApp.dataManager.insertStickerPack(sticker) >= 0) {
                    for (StickerItem item : sticker.items)
                        SmsApp.dataManager.insertStickerItem(item);
                    StickerManager.addSticker(this.sticker.name);
                }
            }
            // The sheet closes after either branch, including when the pack insert returns a
            // negative value.
            dismiss();
        } else if (view == uninstallButton) {
            StickerManager.removeSticker(sticker.name, -1);
            dismiss();
        } else if (view == shareButton) {
            // The two items are added in order, so index 0 is share and index 1 is copy, matching
            // the switch in ShareMenuListener.
            DialogItemAdapter adapter = new DialogItemAdapter(activity, new ShareMenuListener());
            TipBuilder shareItem = new TipBuilder().setText(activity.getString(R.string.link_share));
            shareItem.textColor = SmsApp.getPrimaryColor();
            adapter.addItem(shareItem.build());
            TipBuilder copyItem = new TipBuilder().setText(activity.getString(R.string.url_copy));
            copyItem.textColor = SmsApp.getPrimaryColor();
            adapter.addItem(copyItem.build());
            AppUtils.dialogBuilder((Context) activity)
                    .adapter(adapter, null)
                    .show();
        } else if (view == backButton || view == backdrop) {
            // Leaves the preview state and restores the normal buttons.
            setLoadingState(false);
        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.bottom_sheet_sticker;
    }

    @Override
    public final float getHeightRatio() {
        return 0.6f;
    }

    /**
     * Builds the pack from a reply shaped as data.stickers[]. Each entry replaces the sticker
     * field, so when several come back, the last one is what showContent displays. onFailure makes
     * no change to the sheet.
     */
    private class StickerInfoCallback implements ResponseCallback {
        @Override
        public final void onFailure(Result result) {

        }

        @Override
        public final void onSuccess(Result result) {
            // An empty message or a missing data or stickers key skips showContent. So does any
            // exception while parsing, which lands in the catch below.
            if (!TextUtils.isEmpty(result.message)) {
                try {
                    JSONObject jsonObject = new JSONObject(result.message);
                    if (jsonObject.has("data")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        if (dataJson.has("stickers")) {
                            JSONArray stickers = dataJson.getJSONArray("stickers");
                            for (int i = 0; i < stickers.length(); i++) {
                                JSONObject stickerJson = stickers.getJSONObject(i);
                                sticker = new StickerPack();
                                if (stickerJson.has("_id"))
                                    sticker.id = stickerJson.getLong("_id");
                                if (stickerJson.has("name"))
                                    sticker.name = stickerJson.getString("name");
                                if (stickerJson.has("name"))
                                    sticker.name = stickerJson.getString("name");
                                if (stickerJson.has("cover"))
                                    sticker.cover = stickerJson.getString("cover");
                                if (stickerJson.has("title"))
                                    sticker.title = stickerJson.getString("title");
                                if (stickerJson.has("description"))
                                    sticker.description = stickerJson.getString("description");
                                if (stickerJson.has("status"))
                                    sticker.status = stickerJson.getString("status");
                                if (stickerJson.has("embed"))
                                    sticker.embedded = stickerJson.getString("embed").equalsIgnoreCase("yes");
                                if (stickerJson.has("installed"))
                                    sticker.installed = stickerJson.getInt("installed");
                                if (stickerJson.has("currency"))
                                    sticker.currency = stickerJson.getString("currency");
                                if (stickerJson.has("amount"))
                                    sticker.amount = stickerJson.getLong("amount");
                                if (stickerJson.has("purchase"))
                                    sticker.purchase = stickerJson.getInt("purchase");
                                if (stickerJson.has("last_update"))
                                    sticker.lastUpdate = stickerJson.getLong("last_update");

                                // Every item takes the pack's name. seq and time arrive as strings
                                // and are parsed to numbers, so a non-numeric value throws and
                                // ends parsing.
                                if (stickerJson.has("sticker_items")) {
                                    JSONArray items = stickerJson.getJSONArray("sticker_items");
                                    for (int j = 0; j < items.length(); j++) {
                                        JSONObject itemJson = items.getJSONObject(j);
                                        StickerItem item = new StickerItem();
                                        item.packName = sticker.name;
                                        if (itemJson.has("id"))
                                            item.id = itemJson.getString("id");
                                        if (itemJson.has("seq"))
                                            item.seq = Integer.valueOf(itemJson.getString("seq"));
                                        if (itemJson.has("emoji"))
                                            item.emoji = itemJson.getString("emoji");
                                        if (itemJson.has("time"))
                                            item.setTime(Long.valueOf(itemJson.getString("time")));
                                        // static and animate are kept as JSON strings. showContent
                                        // and PreviewLoader parse them later to pick image URLs.
                                        if (itemJson.has("file")) {
                                            JSONObject fileJson = itemJson.getJSONObject("file");
                                            if (fileJson.has("static"))
                                                item.staticJson = fileJson.getString("static");
                                            if (fileJson.has("animate"))
                                                item.animateJson = fileJson.getString("animate");
                                        }
                                        if (itemJson.has("config"))
                                            item.config = itemJson.getString("config");
                                        sticker.items.add(item);
                                    }
                                }
                            }
                            showContent();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logInfo(StickerBottomSheet.class, "STICKER_INFO -> Success");
                }
            }
        }
    }

    private class ShareMenuListener implements MenuItemClickListener {

        @Override
        public void onItemSelected(MaterialDialog dialog, int i) {
            // The same link serves both menu choices: the base URL plus "page/sticker_detail/" and
            // the pack name.
            String itemTitle = ApiConfig.baseUrl + "page/sticker_detail/" + stickerName;
            switch (i) {
                case 0:
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, sticker.title);
                    share.putExtra(Intent.EXTRA_TEXT, itemTitle);
                    activity.startActivity(Intent.createChooser(share, activity.getString(R.string.link_share)));
                    dialog.dismiss();
                    // Sharing closes both the menu and the sheet, while copying below closes only
                    // the menu.
                    StickerBottomSheet.this.dismiss();
                    break;
                case 1:
                    AppUtils.copyToClipboard(itemTitle);
                    dialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Handles a tap on a grid cell. i is the adapter position, used directly as an index into
     * sticker.items, and drawable is the cell's current image.
     */
    private class PreviewLoader implements StickerItemClickListener {
        @Override
        public void onItemClick(int i, Drawable drawable) {
            try {
                // The preview state is entered before parsing, so it stays on even if the item's
                // JSON fails to parse.
                setLoadingState(true);
                StickerItem item = sticker.items.get(i);
                // A static item previews its 256 png, and an animated item previews its 128 webp.
                String coverPhoto = TextUtils.isEmpty(item.animateJson) ?
                        new JSONObject(item.staticJson).getJSONObject("256").getString("png") :
                        new JSONObject(item.animateJson).getJSONObject("128").getString("webp");

                ImageRequestBuilder request = new ImageRequestBuilder()
                        .setUri(coverPhoto);
                ImageBuilder hierarchy = new ImageBuilder()
                        .useDefaultPlaceholder()
                        .setScaleType(ImageScale.CENTER_CROP);
                // For a static sticker, the tapped thumbnail stays as the placeholder while the
                // larger image loads. Animated ones get no placeholder.
                hierarchy.placeholder = TextUtils.isEmpty(item.animateJson) ? drawable : null;
                request.setHierarchyBuilder(hierarchy)
                        .setControllerListener(new PreviewAnimationListener(item))
                        .into(coverImage);
            } catch (JSONException e) {
                ErrorLogger.logException(e);
            }
        }

        /**
         * Starts playback of the preview only when the item has animation data and the loader
         * returned an Animatable.
         */
        private class PreviewAnimationListener extends AnimationCallbacks {

            private StickerItem sticker;

            private PreviewAnimationListener(StickerItem sticker) {
                this.sticker = sticker;
            }

            @Override
            public void onSuccess(Animatable animatable) {
                if (!TextUtils.isEmpty(sticker.animateJson) && animatable != null) {
                    final Animatable frescoAnimation = animatable;
                    frescoAnimation.start();
                }
            }
        }
    }

    private class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Acts only on a key-up that was not cancelled. While the back button is showing, back
            // clicks it to leave the preview state and consumes the key. Otherwise it returns
            // false and the dialog handles back itself.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP) &&
                    !keyEvent.isCanceled()) {
                if (backButton.getVisibility() == View.VISIBLE) {
                    backButton.callOnClick();
                    return true;
                }
            }
            return false;
        }
    }
}
