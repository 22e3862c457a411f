/*
 * Plays back one recorded audio file in a dialog through the shared AudioPlaybackManager player
 * and lets the user scrub through it or discard it. initView hands this dialog to four listener
 * objects, which read and write its package-private fields directly. The play button's tag is the
 * playback state: "play" means stopped or paused, "pause" means playing, and togglePlayback
 * branches on it. One Handler carries the ProgressUpdater loop, which the cancel, back, pause and
 * drag paths clear with removeCallbacksAndMessages(null).
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelbenix.messenger.view.CircleButton;

import java.io.File;

public final class VoicePlayerDialog
  extends BaseDialog
{
  ImageView cancelButton;
  VoiceDialogCallback callback;
  String filePath;
  final Handler handler = new Handler();
  ImageView playButton;
  /**
   * Position in milliseconds that the start branch seeks to; set on pause and when a drag ends,
   * zero until then.
   */
  int savedPosition;
  SeekBar seekBar;
  CircleButton sendButton;
  // set when a drag interrupts playback, so playback resumes once the drag ends
  boolean resumeOnSeekEnd;
  
  public VoicePlayerDialog(Activity paramActivity, String paramString, VoiceDialogCallback paramVoiceDialogCallback)
  {
    super(paramActivity);
    filePath = paramString;
    callback = paramVoiceDialogCallback;
  }
  
  @Override
  public final void initView(View paramView)
  {
    seekBar = (SeekBar)paramView.findViewById(2131297543);
    playButton = (ImageView)findViewById(2131297359);
    // The listeners call getTag().equals, so the tag must be set before any of them can fire.
    playButton.setTag("play");
    cancelButton = (ImageView)findViewById(2131296678);
    sendButton = ((CircleButton)findViewById(2131297550));

    seekBar.setOnSeekBarChangeListener(new SeekListener(this));
    playButton.setOnClickListener(new VoicePlayClickListener(this));
    cancelButton.setOnClickListener(new CancelClickListener(this));
    sendButton.setOnClickListener(new VoiceSendClickListener(this));
  }
  
  @Override
  public final int getLayoutRes()
  {
    return 2131427434;
  }
  
  @Override
  public final float getHeightRatio()
  {
    return 0.2F;
  }
  
  @Override
  public final void onBackPressed()
  {
    handler.removeCallbacksAndMessages(null);
    AudioPlaybackManager.getInstance().getMediaPlayer().stop();
    // Same teardown as CancelClickListener, followed by the base class's own back handling.
    if (!TextUtils.isEmpty(filePath))
    {
      File localFile = new File(filePath);
      localFile.delete();
    }
    callback.onCancel();
    super.onBackPressed();
  }
  
  final void togglePlayback()
  {
    try
    {
      if (playButton.getTag().equals("play"))
      {
        // The start branch rebuilds the player every time: reset, set the source, prepare
        // synchronously, then seek to savedPosition, so resuming after a pause or drag continues
        // where it stopped.
        AudioPlaybackManager.getInstance().getMediaPlayer().reset();
        AudioPlaybackManager.getInstance().getMediaPlayer().setDataSource(filePath);
        AudioPlaybackManager.getInstance().getMediaPlayer().prepare();
        AudioPlaybackManager.getInstance().getMediaPlayer().setOnCompletionListener(new VoiceCompletionListener(this));
        AudioPlaybackManager.getInstance().getMediaPlayer().seekTo(savedPosition);
        AudioPlaybackManager.getInstance().getMediaPlayer().start();
        playButton.setImageDrawable(AppUtils.getDrawable(2131231711));
        playButton.setTag("pause");
        // Max in milliseconds, so the positions ProgressUpdater reads map straight onto the bar.
        seekBar.setMax(AudioPlaybackManager.getInstance().getMediaPlayer().getDuration());
        handler.post(new ProgressUpdater(this));
        return;
      }
      handler.removeCallbacksAndMessages(null);
      AudioPlaybackManager.getInstance().getMediaPlayer().pause();
      playButton.setImageDrawable(AppUtils.getDrawable(2131231725));
      playButton.setTag("play");
      savedPosition = AudioPlaybackManager.getInstance().getMediaPlayer().getCurrentPosition();
    }
    catch (Exception localException)
    {
      // Failures are only logged; steps already run, such as a changed icon or tag, stay as they
      // were left.
      LogDispatcher.log("gap1", "AskToSendVoiceDialog error=>" + localException.getMessage());
    }
  }
}
