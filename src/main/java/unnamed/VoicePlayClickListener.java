/*
 * Passes a click on its view to togglePlayback of the voice player dialog it was created with.
 */
package unnamed;

import android.view.View;

final class VoicePlayClickListener
  implements View.OnClickListener
{
  final VoicePlayerDialog owner;

  VoicePlayClickListener(VoicePlayerDialog paramVoicePlayerDialog)
  {
    owner = paramVoicePlayerDialog;
  }
  
  public final void onClick(View paramView)
  {
    owner.togglePlayback();
  }
}
