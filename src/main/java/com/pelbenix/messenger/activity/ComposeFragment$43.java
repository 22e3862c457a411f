/*
 * Listens to the sticker search. It shows or hides the results layout and posts a chosen sticker
 * as a JSON payload through the client config, then empties the input field.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.JsonPayload;
import unnamed.StickerItem;
import unnamed.StickerListener;

final class ComposeFragment$43
        implements StickerListener {
    final ComposeFragment composeFragment;

    ComposeFragment$43(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void onResultsVisible(boolean visible) {
        // Lets only a real change through: a show request while not VISIBLE, or a hide request
        // while not GONE. Repeated show calls therefore do not reset the scroll.
        if ((!visible || this.composeFragment.mlayoutStickerPopup.getVisibility() != View.VISIBLE)
                && (visible || this.composeFragment.mlayoutStickerPopup.getVisibility() != View.GONE)) {
            if (visible) {
                // Scrolls to the first result before the layout becomes visible.
                this.composeFragment.mRecyclerStickerPopup.scrollToPosition(0);
                this.composeFragment.mlayoutStickerPopup.setVisibility(View.VISIBLE);
            } else {
                this.composeFragment.mlayoutStickerPopup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(StickerItem stickerItem) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sticker_name", stickerItem.name);
            jsonObject.put("emoji", stickerItem.emoji);
            // staticJson must parse as a JSON object. A parse error throws, is logged below, and
            // nothing is posted.
            jsonObject.put("static", new JSONObject(stickerItem.staticJson));
            // The "animate" key is added only when animated data is present.
            if (!TextUtils.isEmpty(stickerItem.animatedJson)) {
                jsonObject.put("animate", new JSONObject(stickerItem.animatedJson));
            }

            SmsApp.getClientConfig().post(new JsonPayload(jsonObject));

            // The field is emptied only after a successful post.
            if (this.composeFragment.edt_body != null) {
                this.composeFragment.edt_body.setText("");
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }
}
