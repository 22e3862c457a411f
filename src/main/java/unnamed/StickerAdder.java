/*
 * Sends the add-sticker request for one pack name synchronously on the sticker thread; the
 * response is not read.
 */
package unnamed;

import java.util.Map;

final class StickerAdder implements Runnable {
    final String name;

    StickerAdder(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        String str = ApiConfig.baseUrl + "/user/addSticker/" + name + ".json";
        ServiceHandler.create().getSync(str, 0, (Map<String, String>) null);
    }
}
