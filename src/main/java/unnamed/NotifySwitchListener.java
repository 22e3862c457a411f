/*
 * Applies a flip of the chat's notification switch. It updates the compose screen's mute
 * indicator, stores the value in ChatroomCache and sends it with the chat room through
 * CommandSender.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.rey.material.widget.Switch;

import org.json.JSONException;

final class NotifySwitchListener implements Switch.OnCheckedChangeListener {
    final ChatInfoAdapter adapter;

    NotifySwitchListener(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }


    @Override
    public final void onCheckedChanged(Switch switchView, boolean checked) {
        try {
            // The indicator is visible while checked and invisible otherwise; a failure here is
            // logged and does not stop the cache and send steps.
            if (adapter.fragment != null && (adapter.fragment instanceof ComposeFragment)) {
                if (checked) {
                    ((ComposeFragment) adapter.fragment).muteIndicator.setVisibility(View.VISIBLE);
                } else {
                    ((ComposeFragment) adapter.fragment).muteIndicator.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(ChatInfoAdapter.class, "ComposeMuteChange");
        }

        // The cache is written first, so the getChatroom call below runs after setMuted; a
        // JSONException from the send is only logged.
        ChatroomCache.setMuted(adapter.chatRoomId, checked);
        try {
            CommandSender.getInstance().sendMute(ChatroomCache.getChatroom(adapter.chatRoomId), checked);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
