/*
 * Routes clicks on a file row's control frame by the string tag that the view holder's update
 * methods put on that frame. "download" queues the message with the shared downloader, "cancel"
 * stops the transfer and media playback, "upload" hands the holder to the adapter's upload, and
 * "open" launches a viewer for the local file. When the fragment's showVideoCall flag is set or
 * the view has no tag, the click goes to the adapter's item listener instead. The message is
 * looked up again by the holder's current adapter position each time it is needed.
 */
package com.pelbenix.messenger.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

import org.json.JSONObject;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.MessageController;
import unnamed.RecyclerEntry;

/**
 * Handles clicks on the control frame according to its tag
 * ("download", "upload", "cancel" or "open").
 */
final class MsgServiceAdapter$conversation_row_file_left$3 implements View.OnClickListener {
    final MsgServiceAdapter$conversation_row_file_left viewHolder;

    MsgServiceAdapter$conversation_row_file_left$3(MsgServiceAdapter$conversation_row_file_left viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        // A null tag means the view is in none of the four states, so the click is treated as a
        // plain item click. A non-null tag that matches no case does nothing.
        if (viewHolder.adapter.fragment.showVideoCall || v.getTag() == null) {
            if (viewHolder.adapter.listener != null) {
                viewHolder.adapter.listener.onItemClick(viewHolder.getAdapterPosition(), v);
            }
            return;
        }
        switch (v.getTag().toString()) {
            case "download":
                AudioPlaybackManager.getInstance().autoDownloader.enqueue(new RecyclerEntry(
                        MessageController.getMessageAt(viewHolder.getAdapterPosition()),false));
                break;
            case "cancel":
                // With no fileUrl on the message, the adapter's downloadFile is called with the
                // holder; otherwise the shared manager's stopDownload is called for the message.
                // In both cases media playback is stopped afterwards.
                if (TextUtils.isEmpty(MessageController.getMessageAt(viewHolder.getAdapterPosition()).fileUrl) ||
                        MessageController.getMessageAt(viewHolder.getAdapterPosition()).fileUrl == null)
                    viewHolder.adapter.downloadFile(viewHolder.holder);
                else
                    AudioPlaybackManager.getInstance().stopDownload(MessageController.getMessageAt(viewHolder.getAdapterPosition()), false);
                AudioPlaybackManager.getInstance().stopMedia();
                break;
            case "upload":
                viewHolder.adapter.uploadFile(viewHolder.holder);
                break;
            case "open":
                if (viewHolder.adapter.fragment.showVideoCall)
                    return;
                try {
                    File mFile = new File(MessageController.getMessageAt(viewHolder.getAdapterPosition()).filePath.replace("file://", ""));
                    JSONObject json = new JSONObject(MessageController.getMessageAt(viewHolder.getAdapterPosition()).metaJson);
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    // The MIME type comes from the extension of the "filename" entry in the
                    // message's metaJson. If getExtensionFromName yields "pdf", the map returns
                    // application/pdf; an unknown extension gives null, and text/plain is used
                    // instead.
                    String mimeType = myMime.getMimeTypeFromExtension(viewHolder.adapter.getExtensionFromName(json.getString("filename")));
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    if (mimeType != null) {
                        newIntent.setDataAndType(Uri.fromFile(mFile), mimeType);
                    } else {
                        newIntent.setDataAndType(Uri.fromFile(mFile), "text/plain");
                    }
                    Uri apkURI;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        apkURI = FileProvider.getUriForFile(viewHolder.adapter.fragment.getActivity(), "com.ringmsg.im.provider", mFile);
                    } else {
                        apkURI = Uri.fromFile(mFile);
                    }
                    // This replaces the data set above with the URI chosen for the running API
                    // level, keeping the same type fallback.
                    newIntent.setDataAndType(apkURI, mimeType != null ? mimeType : "text/plain");
                    viewHolder.adapter.fragment.getActivity().startActivityForResult(newIntent, 100);
                } catch (Exception ignored) {
                    // Any failure here ends in the same no_default_app message: a missing filename
                    // key, unparsable metaJson, or no app able to handle the intent.
                    AppUtils.showMessage(viewHolder.adapter.activity.getString(R.string.no_default_app));
                }
                break;
        }
    }
}
