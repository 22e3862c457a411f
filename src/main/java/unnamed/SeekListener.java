/*
 * Pauses the shared player and the progress loop while the user drags the seek bar, then seeks to
 * where the thumb was dropped and restarts playback only if the drag interrupted it.
 */
package unnamed;

import android.widget.SeekBar;

final class SeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final VoicePlayerDialog owner;

  SeekListener(VoicePlayerDialog paramVoicePlayerDialog)
  {
    owner = paramVoicePlayerDialog;
  }
  
  public final void onStartTrackingTouch(SeekBar paramSeekBar) 
  {
    // Flipping the tag to "play" makes the later togglePlayback call take its start branch.
    if (owner.playButton.getTag().equals("pause"))
    {
      owner.playButton.setTag("play");
      owner.resumeOnSeekEnd = true;
    }
    AudioPlaybackManager.getInstance().getMediaPlayer().pause();
    owner.handler.removeCallbacksAndMessages(null);
  }
  
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    owner.handler.removeCallbacksAndMessages(null);
    AudioPlaybackManager.getInstance().getMediaPlayer().seekTo(paramSeekBar.getProgress());
    // Saved because togglePlayback resets the player and seeks to savedPosition, which would
    // otherwise undo the seekTo just made.
    owner.savedPosition = owner.seekBar.getProgress();
    if ((owner.playButton.getTag().equals("play")) && (owner.resumeOnSeekEnd))
    {
      owner.togglePlayback();
      owner.resumeOnSeekEnd = false;
    }
  }
  
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    
  }
  
}
