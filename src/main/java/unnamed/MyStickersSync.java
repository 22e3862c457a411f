/*
 * Runs on the sticker thread to find which of the user's sticker packs need fresh details. It
 * fetches the user's pack list synchronously and compares each pack's last_update with the locally
 * stored update times. It then requests info for stale or unknown packs in batches through
 * StickerManager.fetchStickerInfo. Those batches are queued on the same thread, so they run after
 * this task returns.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class MyStickersSync implements Runnable {
    @Override
    public final void run() {
        final Result response = ServiceHandler.create().getSync(StickerManager.myStickersUrl, 0, (Map<String, String>) null);
        try {
            if (!TextUtils.isEmpty(response.message)) {
                final JSONObject jsonObject = new JSONObject(response.message);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("data");
                    final HashMap<String, Long> localStickerUpdate = SmsApp.dataManager.getStickerUpdateTimes();
                    final ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        String name = null;
                        if (jsonObject2.has("name") && !jsonObject2.isNull("name")) {
                            name = jsonObject2.getString("name");
                        }
                        // A missing last_update counts as 0, so a pack already stored locally is
                        // then re-requested only if its stored time is negative.
                        long lastUpdate = 0L;
                        if (jsonObject2.has("last_update") && !jsonObject2.isNull("last_update")) {
                            lastUpdate = jsonObject2.getLong("last_update");
                        }
                        if (!TextUtils.isEmpty(name)) {
                            if (localStickerUpdate.containsKey(name)) {
                                // For example, a stored time of 100 and a server time of 150
                                // queues the name, while equal times skip it.
                                if (localStickerUpdate.get(name) < lastUpdate) {
                                    list.add(name);
                                }
                            } else {
                                list.add(name);
                            }
                        }
                    }
                    // request sticker info in batches of at most 20 names
                    while (list.size() > 0) {
                        final HashMap<String, String> hashMap = new HashMap<String, String>();
                        // Keys run from names[0] to names[19] in each batch; 45 stale names give
                        // batches of 20, 20 and 5.
                        for (int j = 0; j < ((list.size() > 20) ? 20 : list.size()); ++j) {
                            hashMap.put("names[" + j + "]", list.get(j));
                        }
                        if (hashMap.size() > 0) {
                            // Called with notify true and replaceExisting false, so packs are
                            // stored in response order and each named pack's state is set.
                            StickerManager.fetchStickerInfo(hashMap, true, false);
                        }
                        list.subList(0, (list.size() > 20) ? 20 : list.size()).clear();
                    }
                }
            } else {
                AppUtils.log(StickerManager.class, "myStickers -> Failed");
            }
        } catch (Exception ex) {
            AppUtils.log(StickerManager.class, "myStickers -> Success");
        }
    }
}
