/*
 * Background task that finds web addresses in the compose text and asks for an open-graph preview
 * of the first one. It scans with Android's WEB_URL pattern and hides the preview on the UI thread
 * when no address is found. Otherwise it posts the encoded link to the server, with
 * ComposeFragment$101$2 as the callback.
 */
package com.pelbenix.messenger.activity;

import android.util.Patterns;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.ServiceHandler;

final class ComposeFragment$101
implements Runnable {
    final ComposeFragment fragment;
    final CharSequence text;

    ComposeFragment$101(ComposeFragment composeFragment, CharSequence charSequence) {
        this.fragment = composeFragment;
        this.text = charSequence;
    }

    @Override
    public final void run() {
        // Stays null until a match is kept, so null after the loop means no link was found.
        ArrayList<CharSequence> arrayList = null;
        try {
            Matcher matcher = Patterns.WEB_URL.matcher(this.text);
            while (matcher.find()) {
                // skip matches that are part of an e-mail address
                if (matcher.start() > 0 && this.text.charAt(matcher.start() - 1) == '@') continue;
                if (arrayList == null) {
                    arrayList = new ArrayList<CharSequence>();
                }
                // Matches are stored in text order, and only index 0 is used below.
                arrayList.add(this.text.subSequence(matcher.start(), matcher.end()));
            }
            if (arrayList == null) {
                AppUtils.runOnUiThread(new ComposeFragment$101$1(this));
                return;
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        try {
            String link = arrayList.get(0).toString();
            if (Patterns.IP_ADDRESS.matcher(link).matches()) {
                return;
            }
            if (!link.toLowerCase().startsWith("http")) {
                link = "http://" + link;
            }
            // The link is URL-encoded as UTF-8 so that its own query characters do not mix into
            // the url parameter; the 0 argument is passed as it stands.
            String url = ApiConfig.baseUrl + "/open_graph/get.json?url=" + URLEncoder.encode(link, "utf-8");
            new ServiceHandler().post(url, 0, new ComposeFragment$101$2(this));
            return;
        }
        catch (Exception exception) {
            // Errors while building or sending the request are only logged, and the preview is
            // left as it was.
            AppUtils.logError(ComposeFragment.class, "searchLinks");
            return;
        }
    }
}
