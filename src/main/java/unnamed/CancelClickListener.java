/*
 * Discards the recording when the cancel button is clicked: stops the progress loop and the shared
 * player, deletes the file when a path is set, then calls the callback's onCancel without
 * dismissing anything itself.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.io.File;

final class CancelClickListener
  implements View.OnClickListener
{
  final VoicePlayerDialog owner;

  CancelClickListener(VoicePlayerDialog paramVoicePlayerDialog)
  {
    owner = paramVoicePlayerDialog;
  }
  
  public final void onClick(View paramView)
  {
    owner.handler.removeCallbacksAndMessages(null);
    AudioPlaybackManager.getInstance().getMediaPlayer().stop();
    if (!TextUtils.isEmpty(owner.filePath))
    {
      File localFile = new File(owner.filePath);
      localFile.delete();
    }
    owner.callback.onCancel();
  }
}
