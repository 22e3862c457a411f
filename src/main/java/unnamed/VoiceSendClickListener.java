/*
 * On a click it drops the dialog's pending handler work and stops the shared media player. Only
 * then does it tell the dialog's callback to send.
 */
package unnamed;

import android.view.View;

final class VoiceSendClickListener
  implements View.OnClickListener
{
  VoiceSendClickListener(VoicePlayerDialog dialog) {
  	this.owner = dialog;
  }
  
  public final void onClick(View view)
  {
    owner.handler.removeCallbacksAndMessages(null);
    AudioPlaybackManager.getInstance().getMediaPlayer().stop();
    owner.callback.onSend();
  }

  final VoicePlayerDialog owner;
}
