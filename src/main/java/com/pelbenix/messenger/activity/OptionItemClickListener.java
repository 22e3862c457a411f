/*
 * Acts on the option chosen from a message's options dialog. The chosen label is compared with
 * string resources to pick an action on the message at the given position. The actions are
 * fragment helpers, a send job, an abuse report, or a copy of the file to downloads. Afterwards
 * the fragment's optionsDialog is dismissed when it exists.
 */
package com.pelbenix.messenger.activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import unnamed.MenuItemClickListener;
import unnamed.ChatroomCache;
import unnamed.JobManagerFactory;
import unnamed.PermissionManager;
import unnamed.MessageController;
import unnamed.Message2;
import unnamed.AbuseReportHelper;
import unnamed.AppUtils;
import unnamed.SendMessageJob;

final class OptionItemClickListener implements MenuItemClickListener {
    /**
     * These are the labels shown in the dialog, and which indexes into this array.
     */
    final String[] options;
    final int position;
    final Message2 message;

    OptionItemClickListener(ComposeServiceFragment fragment, String[] options, int position, Message2 message) {
        this.fragment = fragment;
        this.options = options;
        this.position = position;
        this.message = message;
    }

    @Override
    public final void onItemSelected(MaterialDialog dialog, int which) {
        // getString needs an attached fragment, so a detached fragment ignores the selection
        // entirely.
        if (fragment.isAdded()) {
            if (this.options[which].equals(fragment.getString(2131690166)))
                ComposeServiceFragment.access$4900(fragment, this.position);
            else if (this.options[which].equals(fragment.getString(2131689892)))
                ComposeServiceFragment.access$5000(fragment, this.position);
            else if (this.options[which].equals(fragment.getString(2131690600)))
                ComposeServiceFragment.access$5100(fragment, this.position);
            else if (this.options[which].equals(fragment.getString(2131690138))) {
                // A sentAt above 0 picks the static helper access$5200; otherwise access$5300 on
                // the fragment is used.
                if (message.sentAt > 0)
                    ComposeServiceFragment.access$5200(this.position);
                else
                    ComposeServiceFragment.access$5300(fragment, this.position);
            } else if (this.options[which].equals(fragment.getString(2131690425))) {
                // The choice between access$5400 and access$5500 depends only on whether total is
                // positive.
                if (message.total > 0)
                    ComposeServiceFragment.access$5400(fragment, this.position);
                else
                    ComposeServiceFragment.access$5500(fragment, this.position);
            } else if ((!this.options[which].equals(fragment.getString(2131690793)))
                    && (!this.options[which].equals(fragment.getString(2131690792)))) {
                // This branch is reached for any label other than the two save labels. A label
                // matching neither 2131690839 nor 2131690775 does nothing.
                if (this.options[which].equals(fragment.getString(2131690839))) {
                    // The thumbnail is built from the chatroom and stored on the message before
                    // the job is queued. SendMessageJob then gets the JSON, thumbnail, title and
                    // localId together.
                    message.thumbnail = AppUtils.buildThumbnail(ChatroomCache.getChatroom(fragment.chatRoomId));
                    JobManagerFactory.getInstance();
                    JobManagerFactory.getManager(JobManagerFactory.MESSAGE_MANAGER).addJobInBackground(new SendMessageJob(MessageController.messageToJson(message), message.thumbnail, message.title, message.localId));
                } else if (this.options[which].equals(fragment.getString(2131690775)))
                    AbuseReportHelper.showAbuseDialog(fragment.mainActivity, "message", "" + message.serverId, "" + fragment.chatRoomId);
            } else {
                // Both save labels end here. Without storage permission, nothing is saved and no
                // toast is shown.
                try {
                    if (PermissionManager.getInstance().checkStoragePermission(fragment.getActivity())) {
                        Object file = null;
                        if (message.contentUri != null)
                            file = message.contentUri.replace("file://", "");
                        else
                            file = "";
                        file = new File(((String)(file)));
                        // Only an existing file is copied, and the toast then shows the chosen
                        // label itself.
                        if (((File)(file)).exists()) {
                            AppUtils.saveToDownloads(this.fragment.getActivity(), ((File)(file)), message.title);
                            AppUtils.showToast(this.options[which]);
                        }
                    }
                } catch (Exception e) {
                    // Any failure is logged under save_to_download, and the dialog is still
                    // dismissed below.
                    AppUtils.logError(ComposeServiceFragment.class, "save_to_download");
                }
            }
            if (fragment.optionsDialog != null) {
                fragment.optionsDialog.dismiss();
            }
        }
    }

    final ComposeServiceFragment fragment;
}
