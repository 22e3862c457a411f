/*
 * Opens the chat room for the adapter's chatRoomId. It goes through the compose fragment when one
 * hosts the adapter, and otherwise adds a ComposeParent to MainActivity.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;

final class GalleryOpenClickListener implements View.OnClickListener {
    final ChatInfoAdapter adapter;

    GalleryOpenClickListener(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }


    @Override
    public final void onClick(View view) {
        if (adapter.fragment != null && adapter.fragment instanceof ComposeFragment) {
            ((ComposeFragment) adapter.fragment).openChatRoom(adapter.chatRoomId);
        } else {
            // This path dereferences adapter.fragment, so the adapter must have been built with a
            // fragment hosted in MainActivity.
            MainActivity mainActivity = (MainActivity) adapter.fragment.getActivity();
            long chatroomId = adapter.chatRoomId;
            ChatroomCache.setActive(false);
            ComposeParent composeParent = new ComposeParent();
            Bundle args = new Bundle();
            // The room id reaches ComposeParent only through this argument key.
            args.putLong("chatRoomId", chatroomId);
            composeParent.setArguments(args);
            mainActivity.addFragment(composeParent, "GalleryFragment");
        }
    }
}
