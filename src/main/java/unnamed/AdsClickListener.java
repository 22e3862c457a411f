/*
 * Callback through which an ad cell reports a tap on one of its views.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.demo.Adv.AdsBaseCell;

public interface AdsClickListener {

    void onAdClick(AdsBaseCell cell, View view);
}
