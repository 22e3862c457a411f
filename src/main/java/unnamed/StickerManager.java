package unnamed;

import java.util.Map;

/**
 * Sticker network and database work, all queued on one looper thread so the tasks run in posting
 * order.
 */
public class StickerManager {

    /**
     * Volatile so every thread sees the same task thread instance.
     */
    public static volatile LooperThread stickerTask = new LooperThread("StickerTask");
    public static final LooperThread queue = stickerTask;
    public static final String stickerInfoUrl = ApiConfig.baseUrl + "/user/stickerInfo.json";
    static String myStickersUrl = ApiConfig.baseUrl + "/user/myStickers.json";

    public static void syncStickers() {
        // builds other than messenger4b use the v2 endpoint
        if (!"ring".equals("messenger4b")) {
            // The replacement rewrites the shared URL in place, and every later call repeats the
            // replacement on the already rewritten value.
            myStickersUrl = myStickersUrl.replace("v1", "v2");
        }
        // Each sticker info batch the sync posts joins the same queue and runs after the sync
        // finishes.
        stickerTask.post(new MyStickersSync(), 0);
    }

    public static void fetchStickerInfo(final Map<String, String> map, final boolean notify, final boolean replaceExisting) {
        stickerTask.post(new StickerInfoSync(map, replaceExisting, notify), 0);
    }

    public static void removeSticker(String name, int position) {
        stickerTask.post(new StickerRemover(name, position), 0);
    }

    public static void addSticker(String name) {
        stickerTask.post(new StickerAdder(name), 0);
        // The added pack's info follows on the same thread: it is stored after the user's packs and
        // announced (by its "names" key) as added.
        Map<String, String> names = new java.util.HashMap<>();
        names.put("names", name);
        fetchStickerInfo(names, true, true);
    }

    public static void selectSticker(String name) {
        stickerTask.post(new StickerSelector(name), 0);
    }
}
