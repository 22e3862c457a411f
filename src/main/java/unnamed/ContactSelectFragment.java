/*
 * A subclass that adds only a factory and takes all its behavior from ChannelInfoFragment. Its
 * arguments select a single-choice picker tied to no channel or chat room.
 */
package unnamed;

import android.os.Bundle;

/**
 * The contact picker under the name its openers use: the new-conversation and saved-contacts
 * screens open ChannelInfoFragment's picker with their own arguments (type, isMultiSelect,
 * needToPostEvent, channelId, chatRoomId) under this tag.
 */
public class ContactSelectFragment extends ChannelInfoFragment {

    public ContactSelectFragment() {
    }

    /**
     * A single-choice picker tied to no channel or chat room.
     */
    public static ContactSelectFragment newInstance() {
        ContactSelectFragment fragment = new ContactSelectFragment();
        Bundle args = new Bundle();
        // needToPostEvent is not put here, so ChannelInfoFragment reads its default value.
        args.putInt("type", 0);
        args.putBoolean("isMultiSelect", false);
        args.putLong("channelId", 0);
        args.putLong("chatRoomId", 0);
        fragment.setArguments(args);
        return fragment;
    }
}
