/*
 * Handles the compose screen's toolbar menu choices. Option 1 shares the chat's invite link,
 * option 3 toggles mute in the cache and sends the change, and option 4 opens the abuse report
 * dialog. Option -1 closes the screen: it removes every compose fragment, shows the toolbar again
 * and clears the back stack.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.json.JSONException;

import unnamed.AbuseReportHelper;
import unnamed.ActionBarDelegate;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ErrorLogger;
import unnamed.LogDispatcher;

final class ComposeServiceFragment$23
extends ActionBarDelegate {
    /**
     * The owning fragment, whose chat id and activity every branch reads.
     */
    final ComposeServiceFragment fragment;

    ComposeServiceFragment$23(ComposeServiceFragment composeServiceFragment) {
        this.fragment = composeServiceFragment;
    }

    @Override
    public final void onOptionSelected(int option) {
        // Only option -1 reaches the closing code below, because every numbered case and the
        // default return early; option 2 and unknown values do nothing.
        if (option != -1) {
            switch (option) {
                default: {
                    return;
                }
                case 1: {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", ChatroomCache.getChatroom(this.fragment.chatRoomId).title);
                    // The chat is looked up again for its invite link, which is formatted into a
                    // string resource to make the share text.
                    intent.putExtra("android.intent.extra.TEXT", this.fragment.mainActivity.getString(2131689605, new Object[]{ChatroomCache.getChatroom(this.fragment.chatRoomId).inviteLink}));
                    this.fragment.mainActivity.startActivity(Intent.createChooser(intent, this.fragment.mainActivity.getString(2131690891)));
                    return;
                }
                case 2: {
                    return;
                }
                case 3: {
                    ChatGroup chatGroup = ChatroomCache.getChatroom(this.fragment.chatRoomId);
                    // The cache is flipped before the command is sent, and a JSONException from
                    // sending is only reported, so the cache change is not undone.
                    ChatroomCache.setMuted(chatGroup.groupId, chatGroup.isMuted ^ true);
                    try {
                        CommandSender.getInstance();
                        CommandSender.sendMute(chatGroup, chatGroup.isMuted);
                        return;
                    }
                    catch (JSONException e) {
                        ErrorLogger.report(e);
                        return;
                    }
                }
                case 4: {
                    AbuseReportHelper.showAbuseDialog(this.fragment.mainActivity, "service", String.valueOf(ChatroomCache.getChatroom(this.fragment.chatRoomId).type), "");
                    return;
                }
            }
        }
        // Any exception during this sweep is logged, and the toolbar and back stack cleanup after
        // it still run.
        try {
            for (Fragment fragment : this.fragment.mainActivity.getSupportFragmentManager().getFragments()) {
                // Null slots in the fragment list are skipped, as are fragments of other types.
                if (fragment == null || !(fragment instanceof ComposeServiceFragment)) continue;
                ((BaseActivity)this.fragment.getActivity()).removeFragment(fragment);
            }
        }
        catch (Exception exception) {
            LogDispatcher.log("OpenCompose", " - " + exception.getMessage());
        }
        ((MainActivity)this.fragment.getActivity()).setToolbarHidden(false);
        if (this.fragment.isVisible()) {
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name the whole back stack is
            // popped; this only happens while the fragment is visible.
            this.fragment.getActivity().getSupportFragmentManager().popBackStack(null, 1);
        }
    }
}
