/*
 * Runs on the UI thread after a failed session request. It turns the error body into a message and
 * shows it in a non-cancelable dialog whose only button leaves the fragment.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ErrorInfo;

final class ComposeFragment$114$1 implements Runnable {
    final ComposeFragment$114 parent;
    final ErrorInfo info;

    ComposeFragment$114$1(ComposeFragment$114 composeFragment$114, ErrorInfo errorInfo) {
        this.parent = composeFragment$114;
        this.info = errorInfo;
    }

    @Override
    public final void run() {
        String str = "";
        try {
            if (this.info.body != null) {
                // The body is parsed through its toString(). A present, non-null message field is
                // shown as is, any other JSON gets one fixed text, and a parse failure is caught
                // and gets another.
                JSONObject jSONObject = new JSONObject(this.info.body.toString());
                if (jSONObject.has("message") && !jSONObject.isNull("message")) {
                    str = jSONObject.getString("message");
                } else {
                    str = "Fail to Creat Session";
                }
            }
        } catch (Exception e) {
            str = "Fail to create Session";
        }
        // When the fragment is detached, getActivity() returns null and no dialog is shown.
        if (this.parent.fragment.getActivity() != null) {
            AppUtils.createDialog((Context) this.parent.fragment.getActivity()).title("Fail").content(str).positiveText(2131691096).cancelable(false).onPositive(new ComposeFragment$114$1$1(this)).show();
        }
    }
}
