/*
 * Shows sticker suggestions for a short emoji query in a RecyclerView. search looks up stickers
 * only when the query is a single emoji of at most ten characters, and it tells the listener when
 * results become visible or hidden. Binding turns each StickerItem into a JsonPayload, loads its
 * 128 preview and attaches click and long-click handlers that share that payload.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONObject;

public class StickerAdapter extends RecyclerView.Adapter {
    Activity activity;
    StickerListener listener;
    List<StickerItem> items;
    /**
     * Tracks whether the listener was last told that results are visible, so hiding is reported
     * only once.
     */
    private boolean hasResults;

    public StickerAdapter(Activity activity, StickerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    public final void search(CharSequence query) {
        boolean success = false;
        // Length counts UTF-16 chars, so an emoji made of a surrogate pair uses two of the ten.
        if (query != null && query.length() > 0 &&  query.length() <= 10) {
            int count = EmojiCounter.count(query);
            success = count == 1;
        }
        if (success) {
            items = SmsApp.dataManager.searchStickers(query.toString());
            if (items.size() > 0) {
                success = true;
                listener.onResultsVisible(true);
                notifyDataSetChanged();
                hasResults = true;
            } else {
                success = false;
            }
        }
        // Reached on an invalid query or an empty lookup; hiding is reported only if results were
        // shown before.
        if (!success && hasResults) {
            hasResults = false;
            listener.onResultsVisible(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        ViewGroup imageview = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.shared_item, parent, false);
        AvatarViewHolder holder = new AvatarViewHolder(imageview);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AvatarViewHolder avatarHolder = (AvatarViewHolder) holder;
        final JsonPayload sticker = new JsonPayload();
        try {
            JSONObject defaultJson = new JSONObject();
            defaultJson.put("sticker_name", items.get(position).name);
            defaultJson.put("emoji", items.get(position).emoji);
            // staticJson must be valid JSON; a parse failure lands in the catch below.
            defaultJson.put("static", new JSONObject(items.get(position).staticJson));
            if (!TextUtils.isEmpty(items.get(position).animatedJson))
                defaultJson.put("animate", new JSONObject(items.get(position).animatedJson));
            sticker.data = defaultJson;
            // Static stickers use the 128 PNG as preview and the 512 PNG as url; animated ones use
            // the 128 and 256 WebP entries.
            if (TextUtils.isEmpty(items.get(position).animatedJson)) {
                sticker.active = false;
                JSONObject obj = new JSONObject(items.get(position).staticJson);
                sticker.name = obj.getJSONObject("128").getString("png");
                sticker.url = obj.getJSONObject("512").getString("png");
            } else {
                sticker.active = true;
                JSONObject obj = new JSONObject(items.get(position).animatedJson);
                sticker.name = obj.getJSONObject("128").getString("webp");
                sticker.url = obj.getJSONObject("256").getString("webp");
            }
            // The preview shown is the 128 variant; the listener starts animation only for active
            // stickers.
            new ImageRequestBuilder().setUri(sticker.name)
                    .setHierarchyBuilder(new ImageBuilder().useDefaultPlaceholder().setScaleType(ImageScale.STICKER))
                    .setControllerListener(new StickerAnimationListener(this, sticker))
                    .into(avatarHolder.avatar);

            avatarHolder.avatar.setOnClickListener(new StickerClickListener(this, position));
            avatarHolder.avatar.setOnLongClickListener(new StickerLongClickListener(this, avatarHolder, sticker));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
