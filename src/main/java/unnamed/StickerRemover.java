/*
 * Asks the server to remove one sticker pack and reports the outcome through a Notice carrying the
 * pack's list position. A "success" status, in any letter case, updates the pack's local state and
 * posts a REMOVE notice. An empty body, any other status or a parse failure posts a failure notice
 * instead.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Map;

import org.json.JSONObject;

final class StickerRemover implements Runnable {
    final String name;
    final int    position;

    StickerRemover(String name, int position) {
        this.name = name;
        this.position = position;
    }

    @Override
    public final void run() {
        String str = ApiConfig.baseUrl + "/user/removeSticker/" + name + ".json";
        final String response = ServiceHandler.create().getSync(str, 0, (Map<String, String>) null).message;
        if (TextUtils.isEmpty(response)) {
            SmsApp.getClientConfig().post(new Notice(position, false, ""));
        } else {
            try {
                final JSONObject jSONObject = new JSONObject(response);
                if (jSONObject.has("status") && !jSONObject.isNull("status") && "success".equalsIgnoreCase(jSONObject.getString("status"))) {
                    // If the local state change returns false, no notice of any kind is posted.
                    if (SmsApp.dataManager.setStickerState(name)) {
                        SmsApp.getClientConfig().post(new Notice(position, name, "REMOVE"));
                    }
                } else {
                    // The failure notice carries the server's message, or an empty string when
                    // there is none.
                    String errorMessage = "";
                    if (jSONObject.has("message") && !jSONObject.isNull("message")) {
                        errorMessage = jSONObject.getString("message");
                    }
                    SmsApp.getClientConfig().post(new Notice(position, false, errorMessage));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                SmsApp.getClientConfig().post(new Notice(position, false, ""));
            }
        }
    }
}
