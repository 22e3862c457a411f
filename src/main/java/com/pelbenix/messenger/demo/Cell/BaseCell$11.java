/*
 * Refreshes a media cell's overlay once its file is downloaded. If this is the voice or audio
 * message the playback manager holds, the icon shows pause or play. Otherwise the message title
 * picks the icon, and an image overlay is removed entirely. Any progress view is then hidden and
 * detached, and failures are only logged.
 */
package com.pelbenix.messenger.demo.Cell;

import unnamed.LogDispatcher;
import unnamed.AudioPlaybackManager;
import unnamed.ThemeDrawables;

final class BaseCell$11 implements Runnable
{

    final BaseCell cell;

    BaseCell$11(BaseCell cell)
    {
        this.cell = cell;
    }

    @Override
    public void run()
    {
        try
        {
            AudioPlaybackManager.getInstance();
            // The playback branch needs both matching local ids and a msgVoice or msgAudio title.
            // For example, a msgVideo with a matching id still goes to the per-type icons.
            if(AudioPlaybackManager.getCurrentMessage().localId != cell.messageObject.localId || !cell.messageObject.title.equals("msgVoice") && !cell.messageObject.title.equals("msgAudio"))
            {
                if(cell.messageObject.title.equals("msgImage"))
                {
                    // Images get no play icon, so the overlay is hidden and taken out of the media
                    // container.
                    cell.mediaOverlay.setVisibility(8);
                    cell.mediaContainer.removeView(cell.mediaOverlay);
                } else
                if(cell.messageObject.title.equals("msgVideo") || cell.messageObject.title.equals("msgVoice") || cell.messageObject.title.equals("msgAudio"))
                {
                    cell.setIcon(ThemeDrawables.playIcon);
                } else
                if(cell.messageObject.title.equals("msgFile"))
                {
                    cell.setIcon(ThemeDrawables.fileIcon);
                } else
                if(cell.messageObject.title.equals("msgGif"))
                {
                    cell.setIcon(ThemeDrawables.gifIcon);
                }
            } else
            {
                if(cell.overlayIcon == null)
                {
                    // When overlayIcon is null, the whole message is rebound before the play or
                    // pause icon is set.
                    cell.bindMessage(cell.messageObject);
                }
                if(AudioPlaybackManager.getInstance().isPlayingNow())
                {
                    cell.setIcon(ThemeDrawables.pauseIcon);
                } else
                {
                    cell.setIcon(ThemeDrawables.playIcon);
                }
            }
            // The progress view is detached from mediaOverlay here. BaseCell$13 re-inflates one if
            // it is later not a child of the overlay.
            if(cell.progressView != null)
            {
                cell.progressView.setVisibility(8);
                cell.mediaOverlay.removeView(cell.progressView);
            }
            return;
        }
        catch(Exception ex)
        {
            // Any exception is logged with its message under the BaseCell tag, and the overlay is
            // left as it was.
            LogDispatcher.log("BaseCell", (new StringBuilder()).append("updateDownloaded exception= ").append(ex.getMessage()).toString());
            return;
        }
    }
}
