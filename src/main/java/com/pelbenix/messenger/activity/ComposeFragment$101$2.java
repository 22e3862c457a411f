/*
 * Handles the server's open-graph reply for a link found in the compose text. On success it parses
 * the JSON body, stores its data object on the fragment and fills a SnapshotInfo from the site's
 * favicon, title and description. The preview is shown only when the title or the description is
 * non-empty. A missing site object, a parse error or a failed request all hide the preview.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Result;
import unnamed.ResponseCallback;
import unnamed.SnapshotInfo;

final class ComposeFragment$101$2
implements ResponseCallback {
    final ComposeFragment$101 parent;

    ComposeFragment$101$2(ComposeFragment$101 composeFragment$101) {
        this.parent = composeFragment$101;
    }

    @Override
    public final void onSuccess(Result result) {
        try {
            // result.message carries the JSON text. If the data object is missing, getJSONObject
            // throws and control goes to the catch, which hides the preview.
            JSONObject jSONObject = new JSONObject(result.message);
            this.parent.fragment.openGraphData = jSONObject.getJSONObject("data");
            if (this.parent.fragment.openGraphData.has("site")) {
                jSONObject = this.parent.fragment.openGraphData.getJSONObject("site");
                SnapshotInfo snapshotInfo = new SnapshotInfo();
                // Each field is read only when its key is present, so a missing key leaves that
                // SnapshotInfo field unset.
                if (jSONObject.has("favicon")) {
                    snapshotInfo.first = jSONObject.getString("favicon");
                }
                if (jSONObject.has("title")) {
                    snapshotInfo.second = jSONObject.getString("title");
                }
                if (jSONObject.has("description")) {
                    snapshotInfo.third = jSONObject.getString("description");
                }
                // A favicon alone is not enough: a site that has only a favicon, with no title or
                // description, gets its preview hidden.
                if (TextUtils.isEmpty(snapshotInfo.second) && TextUtils.isEmpty(snapshotInfo.third)) {
                    this.parent.fragment.showLinkPreview(false, null, null);
                    return;
                }
                this.parent.fragment.showLinkPreview(true, null, snapshotInfo);
                return;
            }
            this.parent.fragment.showLinkPreview(false, null, null);
            return;
        }
        catch (Exception exception) {
            this.parent.fragment.showLinkPreview(false, null, null);
            AppUtils.logError(ComposeFragment.class, new StringBuilder("searchLinks->Success").toString());
            return;
        }
    }

    /**
     * A failed request hides the preview, the same as an empty reply.
     */
    @Override
    public final void onFailure(Result result) {
        this.parent.fragment.showLinkPreview(false, null, null);
    }
}
