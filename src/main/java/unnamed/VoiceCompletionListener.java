/*
 * Resets the voice player dialog when playback ends. The button shows the play image and tag
 * again, the seek bar and saved position go back to zero, and the handler's pending work is
 * dropped.
 */
package unnamed;

import android.media.MediaPlayer;

final class VoiceCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final VoicePlayerDialog owner;

  VoiceCompletionListener(VoicePlayerDialog paramVoicePlayerDialog)
  {
    owner = paramVoicePlayerDialog;
  }
  
  public final void onCompletion(MediaPlayer paramMediaPlayer)
  {
    owner.playButton.setImageDrawable(AppUtils.getDrawable(2131231725));
    owner.playButton.setTag("play");
    // Clears every pending callback and message so none runs after the reset.
    owner.handler.removeCallbacksAndMessages(null);
    owner.seekBar.setProgress(0);
    owner.savedPosition = 0;
  }
}
