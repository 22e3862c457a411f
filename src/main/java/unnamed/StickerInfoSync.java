/*
 * Downloads details for the sticker packs named in a request map and stores each pack and its
 * items through the data manager, running synchronously on the sticker thread. The map is sent as
 * request parameters. MyStickersSync passes names[0], names[1] and so on, while
 * StickerManager.addSticker passes a single "names" entry. replaceExisting decides how pack order
 * is assigned and whether an ADD notice follows. notify decides whether each pack's state is set
 * as it is stored.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StickerInfoSync implements Runnable {
    final Map     names;
    final boolean replaceExisting;
    final boolean notify;

    StickerInfoSync(Map map, boolean replaceExisting, boolean notify) {
        names = map;
        this.replaceExisting = replaceExisting;
        this.notify = notify;
    }

    @Override
    public final void run() {
        // Nothing is stored when the request reports an error or returns an empty body.
        Result sync = ServiceHandler.create().getSync(StickerManager.stickerInfoUrl, 1, names);
        if (sync.error == null && !TextUtils.isEmpty(sync.message)) {
            try {
                JSONObject jSONObject = new JSONObject(sync.message);
                // A missing or null data object, or a data object without stickers, stores
                // nothing.
                if (jSONObject.has("data") && !jSONObject.isNull("data")) {
                    JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                    if (jSONObject2.has("stickers") && !jSONObject2.isNull("stickers")) {
                        // The update time is recorded as soon as a stickers array is present,
                        // before any pack is saved.
                        AppPrefs.getInstance();
                        AppPrefs.put("LAST_STICKER_UPDATE", Long.valueOf(System.currentTimeMillis()));
                        JSONArray jSONArray = jSONObject2.getJSONArray("stickers");
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                            StickerPack pack = new StickerPack();
                            // With replaceExisting, the data manager supplies the next order
                            // value. Otherwise the index within this response is used, so each
                            // batch restarts at 0.
                            if (replaceExisting) {
                                pack.order = SmsApp.dataManager.nextStickerOrder();
                            } else {
                                pack.order = i;
                            }
                            if (jSONObject3.has("_id") && !jSONObject3.isNull("_id")) {
                                pack.id = jSONObject3.getLong("_id");
                            }
                            if (jSONObject3.has("name") && !jSONObject3.isNull("name")) {
                                pack.name = jSONObject3.getString("name");
                                // setStickerState is reached only for packs that carry a name.
                                if (notify) {
                                    SmsApp.dataManager.setStickerState(pack.name);
                                }
                            }
                            if (jSONObject3.has("cover") && !jSONObject3.isNull("cover")) {
                                pack.cover = jSONObject3.getString("cover");
                            }
                            if (jSONObject3.has("title") && !jSONObject3.isNull("title")) {
                                pack.title = jSONObject3.getString("title");
                            }
                            if (jSONObject3.has("description") && !jSONObject3.isNull("description")) {
                                pack.description = jSONObject3.getString("description");
                            }
                            if (jSONObject3.has("installed") && !jSONObject3.isNull("installed")) {
                                // installed and seq arrive as strings and are converted with
                                // Integer.valueOf.
                                pack.installed = Integer.valueOf(jSONObject3.getString("installed"));
                            }
                            if (jSONObject3.has("embed") && !jSONObject3.isNull("embed")) {
                                // Only the text "yes", in any letter case, marks a pack as
                                // embedded; any other value sets false.
                                pack.embed = "yes".equalsIgnoreCase(jSONObject3.getString("embed"));
                            }
                            if (jSONObject3.has("last_update") && !jSONObject3.isNull("last_update")) {
                                pack.lastUpdate = jSONObject3.getLong("last_update");
                            }
                            // Items are saved only when the pack save returns 0 or more. A
                            // negative result skips this pack's items but not later packs.
                            if (SmsApp.dataManager.saveStickerPack(pack) >= 0 && jSONObject3.has("sticker_items") && !jSONObject3.isNull("sticker_items")) {
                                JSONArray jSONArray2 = jSONObject3.getJSONArray("sticker_items");
                                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                                    JSONObject jSONObject4 = jSONArray2.getJSONObject(i2);
                                    StickerItem item = new StickerItem();
                                    // Items are linked to their pack by name, not by the _id
                                    // value.
                                    item.packName = pack.name;
                                    if (jSONObject4.has("id") && !jSONObject4.isNull("id")) {
                                        item.itemId = jSONObject4.getString("id");
                                    }
                                    if (jSONObject4.has("seq") && !jSONObject4.isNull("seq")) {
                                        item.seq = Integer.valueOf(jSONObject4.getString("seq"));
                                    }
                                    if (jSONObject4.has("emoji") && !jSONObject4.isNull("emoji")) {
                                        item.emoji = jSONObject4.getString("emoji");
                                    }
                                    if (jSONObject4.has("time") && !jSONObject4.isNull("time")) {
                                        // time arrives as a string and is parsed into a Long
                                        // before setTime.
                                        item.setTime(Long.valueOf(jSONObject4.getString("time")));
                                    }
                                    if (jSONObject4.has("file") && !jSONObject4.isNull("file")) {
                                        // static and animate are read separately, so an item may
                                        // have either file, both or neither.
                                        JSONObject jSONObject5 = jSONObject4.getJSONObject("file");
                                        if (jSONObject5.has("static") && !jSONObject5.isNull("static")) {
                                            item.staticFile = jSONObject5.getString("static");
                                        }
                                        if (jSONObject5.has("animate") && !jSONObject5.isNull("animate")) {
                                            item.animateFile = jSONObject5.getString("animate");
                                        }
                                    }
                                    if (jSONObject4.has("config") && !jSONObject4.isNull("config")) {
                                        item.config = jSONObject4.getString("config");
                                    }
                                    SmsApp.dataManager.saveStickerItem(item);
                                }
                            }
                        }
                    }
                }
                // This check sits outside the stickers checks, so with replaceExisting the ADD
                // notice is posted even when the reply held no packs. The notice names the value
                // under the "names" key.
                if (replaceExisting) {
                    SmsApp.getClientConfig().post(new Notice(-1, (String) names.get("names"), "ADD"));
                }
            } catch (JSONException e) {
                // The joined request names are logged together with the parse error message.
                AppUtils.log(StickerManager.class, "STICKER_INFO -> Success");
                AppUtils.log(new Exception(TextUtils.join(",", names.values()) + e.getMessage()));
            }
        }
    }
}
