/*
 * Copies the shared player's current position onto the dialog's seek bar and re-posts itself on
 * the dialog's handler; if reading the position throws, the catch ends the loop because nothing is
 * re-posted.
 */
package unnamed;

final class ProgressUpdater
  implements Runnable
{
  final VoicePlayerDialog owner;

  ProgressUpdater(VoicePlayerDialog paramVoicePlayerDialog)
  {
    owner = paramVoicePlayerDialog;
  }
  
  public final synchronized void run()
  {
    try
    {
      owner.seekBar.setProgress(AudioPlaybackManager.getInstance().getMediaPlayer().getCurrentPosition());
      // reschedules itself every 30 ms until the handler's callbacks are removed
      owner.handler.postDelayed(this, 30L);
      return;
    }
    catch (Exception localException) {}
  }
}
