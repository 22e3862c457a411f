/*
 * Handles the done button by first checking the multi-selection held in selectedIds. It then
 * either sends the chosen ids to the server as new members of chatRoomId, or opens
 * GroupCreateFragment with them to start a new group.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

final class ChannelInfoFragment$4 implements View.OnClickListener {
    final ChannelInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        ChannelInfoFragment owner = this.fragment;
        // A positive channelId makes the button do nothing here.
        if (owner.channelId > (long) 0) {
            return;
        }

        if (owner.selectedIds.isEmpty()) {
            AppUtils.showToast(owner.getString(R.string.err_no_contact_selected));
            return;
        }

        // 5000 matches maxSelection, the limit shown in the fragment's counter.
        if (owner.selectedIds.size() > 5000) {
            AppUtils.showToast(owner.getString(R.string.err_max_contact_selected));
            return;
        }

        if (owner.isAddMember) {
            // The ids are unboxed into a JSON array, so a selection of [4, 17] becomes [4,17].
            JSONArray jSONArray = new JSONArray();
            Iterator iterator = this.fragment.selectedIds.iterator();
            int id;
            while (iterator.hasNext()) {
                id = (int) ((Integer) iterator.next());
                jSONArray.put(id);
            }

            ChannelInfoFragment$5 channelInfoFragment$5 = new ChannelInfoFragment$5(this.fragment);
            GroupRequests groupRequests = new GroupRequests();
            // Exceptions thrown while issuing the request are only reported. Request results
            // arrive in ChannelInfoFragment$5, which just logs them.
            try {
                groupRequests.addUsersToGroup(channelInfoFragment$5, this.fragment.chatRoomId, jSONArray);
            } catch (Exception ex) {
                ErrorLogger.report(ex);
            }

            // The screen closes right after the request is issued, without waiting for its result.
            this.fragment.back();
            return;
        }

        AppUtils.hideKeyboardFromView(this.fragment.getView());
        // Requires the host activity to be MainActivity. The new fragment is shown with its simple
        // class name as the tag.
        MainActivity activity = (MainActivity) this.fragment.getActivity();
        ArrayList arrayList = this.fragment.selectedIds;
        ChatroomCache.setActive(false);
        GroupCreateFragment fragment = GroupCreateFragment.newInstance(arrayList);
        String simpleName = GroupCreateFragment.class.getSimpleName();
        GroupCreateFragment.class.getSimpleName();
        activity.showFragment(fragment, simpleName);
    }

    ChannelInfoFragment$4(ChannelInfoFragment chatInfoFragment) {
        fragment = chatInfoFragment;
    }
}
