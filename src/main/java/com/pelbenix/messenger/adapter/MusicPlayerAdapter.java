/*
 * RecyclerView adapter that lists the tracks in MusicPlayerService.playList, one row per Message2.
 * onBindViewHolder reads each track's JSON metadata from msg.path and chooses the row's control
 * state from msg.visible. onEventMainThread takes Frame events, finds the message by serverId, and
 * moves both the message fields and any on-screen holder between download, progress and playing
 * states. The recyclerView is captured on attach and must be set before an event matches a
 * message.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.services.MusicPlayerService;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.ErrorLogger;
import unnamed.Frame;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageLayoutHelper;
import unnamed.StorageHelper;

public final class MusicPlayerAdapter extends RecyclerView.Adapter {
    private RecyclerView recyclerView;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MusicPlayerAdapter$ItemViewHolder holder1 = (MusicPlayerAdapter$ItemViewHolder) holder;
        Message2 msg = MusicPlayerService.playList.get(position);
        holder1.itemView.setTag(msg.serverId);
        // The cover is loaded only when the player's current message has a path, but the tags
        // parsed are still those of this row's msg.
        if (AudioPlaybackManager.getInstance().getCurrentMessage().path != null) {
            try {
                JSONObject tags = new JSONObject(msg.path).getJSONObject("tags");

                if (tags.has("cover") && !tags.getString("cover").isEmpty()) {
                    try {
                        msg.reason = tags.getString("cover");
                        msg.remark = tags.getString("cover");
                        // These fields are written into the shared play list entry, so they
                        // persist for later binds of the same position.
                        msg.retryCount = 200;
                        msg.priority = 200;
                        AppUtils.loadCover(msg, holder1.coverImg, 0);
                    } catch (JSONException e) {
                        ErrorLogger.logError(e);
                    }
                }
            } catch (Exception e) {
                AppUtils.logWarning(MessageLayoutHelper.class, "onBindViewHolder -> music left server info");
            }
        }
        try {
            String s;
            JSONObject music = new JSONObject(msg.path);
            // The value is multiplied by 1000 and rounded, so "215.4" becomes 215400 before
            // formatDuration.
            s = AppUtils.formatDuration(Math.round(1000 * Double.parseDouble(music.getString("duration"))));
            holder1.mTvTime.setText(SmsApp.appContext.getString(2131690919) + ": " + s);
            JSONObject tags = music.getJSONObject("tags");

            // A missing or empty title falls back to one placeholder; artist and album share a
            // second one.
            s = tags.has("title") && !tags.getString("title").isEmpty() ? tags.getString("title") : SmsApp.appContext.getString(2131691039);
            holder1.mTVSongName.setText(SmsApp.appContext.getString(2131690920) + ":"
                    + " " + s);

            s = tags.has("artist") && !tags.getString("artist").isEmpty() ? tags.getString("artist") : SmsApp.appContext.getString(2131691038);
            holder1.mTvArtistName.setText(SmsApp.appContext.getString(2131689481) + ":" +
                    " " + s);

            s = tags.has("album") && !tags.getString("album").isEmpty() ? tags.getString("album") : SmsApp.appContext.getString(2131691038);
            holder1.mTVAlbumName.setText(SmsApp.appContext.getString(2131689477) + ":" + " " + s);


        } catch (Exception e) {
        }

        // msg.visible becomes true through showPlaying or the finished-download event, so a row
        // that once played keeps the playing look.
        if (msg.visible) {
            holder1.showPlaying();
        } else {

            holder1.showDownload();
        }
        //If there is a file at the local path
        if (!TextUtils.isEmpty(msg.contentUri) && new File(msg.contentUri.replace("file://", "")).exists()) {
            // The flag is set here only when the file exists; nothing in this adapter clears it.
            holder1.localFileExists = true;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for onEventMainThread, which looks up on-screen holders through it.
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemCount() {
        // The count is the live size of the static play list, so changes to that list reach the
        // view only through notify calls.
        return MusicPlayerService.playList.size();
    }

    // Updates the row of the matching message on download events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Frame frame) {
        MusicPlayerAdapter$ItemViewHolder holder = null;
        Message2 msg = null;

        // The scan runs from the end down to 0, so if several entries share the server id, the
        // lowest index is the last match and wins.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (MusicPlayerService.playList.get(i).serverId == frame.id) {
                // This returns null for rows that are not on screen; such rows are updated from msg
                // when they are bound again.
                holder = (MusicPlayerAdapter$ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                msg = MusicPlayerService.playList.get(i);
            }
        }

        // No message with this id means the event is not for this list.
        if (msg == null) {
            return;
        }

        // flags selects the event type; the download cases act only when the header's download id
        // equals msg.downloadId.
        switch (frame.flags) {
            case -3: {
                // download finished: the file is now local
                if (frame.header.getDownloadId() == msg.downloadId) {
                    // The message is updated even when its row is off screen, so the next bind
                    // shows the playing state.
                    msg.visible = true;
                    msg.contentUri = "file://" + frame.header.getLocalPath();
                    if (holder != null)
                        holder.showPlaying();

                    if (msg.title.equals("msgAudio")) {
                        if (AudioPlaybackManager.getInstance().getCurrentMessage().localId == msg.localId)
                            break;
                    }
                }
                break;
            }
            // -2 and -1 both return an on-screen row to its download look.
            case -2:
                if (frame.header.getDownloadId() == msg.downloadId && holder != null) {
                    holder.showDownload();
                }
                break;
            case -1:
                if (frame.header.getDownloadId() == msg.downloadId && holder != null) {
                    holder.showDownload();
                }
                break;
            // 1 shows the in-progress look without a byte count.
            case 1:
                if (frame.header.getDownloadId() == msg.downloadId && holder != null) {

                    holder.showProgress();
                }
                break;
            case 2: {
                LogDispatcher.log("babiDownload-Cross", "MusicPlayerAdapter , connected DownloadId= " + msg.downloadId);
                if (frame.header.getDownloadId() == msg.downloadId) {
                    // Once connected, an audio message plays automatically, but only if nothing is
                    // playing and the resolved local file exists; failures are logged, not thrown.
                    if (!AudioPlaybackManager.getInstance().isPlayingNow() && msg.title.equals("msgAudio")) {
                        try {
                            msg.contentUri = StorageHelper.getFileUri(frame.header.getUri());
                            if (!TextUtils.isEmpty(msg.contentUri) && new File(msg.contentUri.replace("file://", "")).exists())
                                AudioPlaybackManager.getInstance().playAudio(msg);
                        } catch (Exception e) {
                            LogDispatcher.log("babiDownload-Cross", "MsgAdapter , connected Exceptoin(1)=" + e.getMessage());
                        }
                    }
                }
                break;
            }
            case 3:
                // download progress
                if (frame.header.getDownloadId() == msg.downloadId && holder != null) {
                    holder.showProgress();
                    // Bytes are taken as floats so the Runnable can divide them into a fraction;
                    // for example, 3,000,000 of 12,000,000 gives 0.25.
                    float bytes = frame.header.getBytesDownloaded();
                    float total = frame.header.getTotalBytes();
                    frame.header.getStatus();
                    // The progress bar update is posted to the UI thread.
                    AppUtils.runOnUiThread(new MusicPlayerAdapter$ItemViewHolder$3(holder, bytes, total));
                }
                break;
            // 6 ends handling without touching the message or the row.
            case 6:
                return;
            // 7 and 8 compare only the server id, not the download id; 7 shows the playing look
            // and 8 the download look.
            case 7:
                if (frame.id != msg.serverId)
                    return;
                if (holder != null)
                    holder.showPlaying();
                break;
            case 8:
                if (frame.id != msg.serverId)
                    return;
                if (holder != null)
                    holder.showDownload();
                break;

            default:
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131427601, parent, false);
        return new MusicPlayerAdapter$ItemViewHolder(this, view);
    }
}
