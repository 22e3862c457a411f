package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.util.audiowave.AudioWaveView;

/**
 * Shows an audio waveform and a one-line time label in the media container.
 */
public final class AudioMessageHolder {
    public BaseCell cell;
    public AudioWaveView waveView;
    public TextView timeView;

    public AudioMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    /**
     * Rebinding reuses views; the progress listener is attached only when the wave view is first
     * created.
     */
    public final void bind() {
        if (waveView == null) {
            waveView = new AudioWaveView(cell.getContext());
            waveView.setChunkWidth(AppUtils.dp(2));
            waveView.setChunkHeight(AppUtils.dp(15));
            waveView.setChunkRadius(AppUtils.dp(1));
            waveView.setChunkSpacing(AppUtils.dp(1));
            waveView.setMinChunkHeight(AppUtils.dp(0.5f));
            waveView.setWaveColor(cell.isOutgoing() ? Color.WHITE : SmsApp.getPrimaryColor());
            waveView.setExpansionAnimated(false);
            setupWaveListener();
        }
        if (cell.mediaContainer.indexOfChild(waveView) == -1)
            cell.mediaContainer.addView(waveView, LayoutParamsFactory.create(190, 30.0F, Gravity.LEFT | Gravity.TOP, 50.0F, 0.0F, 0.0F, 0.0F));
        if (timeView == null) {
            timeView = new EmojiTextViewUnparsed(cell.getContext());
            timeView.setEllipsize(TextUtils.TruncateAt.END);
            timeView.setTextColor(cell.isOutgoing() ? SmsApp.getPrimaryColor() : Color.parseColor("#ff999999"));
            timeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            timeView.setMaxLines(1);
            timeView.setLines(1);
            timeView.setLayoutDirection(LayoutDirection.LTR);
            timeView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        if (cell.mediaContainer.indexOfChild(timeView) == -1)
            cell.mediaContainer.addView(timeView, LayoutParamsFactory.create(170, 10.0F, Gravity.LEFT | Gravity.BOTTOM, 50.0F, 0.0F, 0.0F, 0.0F));
    }

    public final void setupWaveListener() {
        // Seek listening needs API 21 and a message that opts in through useWaveProgress.
        if (Build.VERSION.SDK_INT >= 21 && cell.messageObject.useWaveProgress) {
            waveView.setOnProgressListener(new ProgressListener() {
                @Override
                public void onProgressChanged(float progress) {
                    // Progress is treated as a percentage of the current player duration; e.g. 40
                    // on a 90000 duration sets 36000. Integer division truncates.
                    cell.messageObject.setPlayProgress((float) (AudioPlaybackManager.getInstance().getDuration2() * Math.round(progress) / 100));
                    AudioPlaybackManager.getInstance();
                    // Only when this message is the one playing does seeking switch the player to
                    // its file.
                    if (AudioPlaybackManager.getCurrentMessage().userId == cell.messageObject.userId && AudioPlaybackManager.getInstance().isPlayingNow()) {
                        new StringBuilder("msgAdapter => onStopTrackingTouch  ").append(cell.messageObject.filePath).append("    ").append(progress);
                        AudioPlaybackManager.getInstance().setCurrentUri(cell.messageObject.filePath);
                        return;
                    }
                    new StringBuilder("msgAdapter => onStopTrackingTouch else Position=").append(waveView.getProgress()).append(" megId=").append(cell.messageObject.userId);
                }

                @Override
                public void onFinished() {
                    AudioPlaybackManager.getInstance();
                    if (AudioPlaybackManager.getCurrentMessage().userId == cell.messageObject.userId && AudioPlaybackManager.getInstance().isPlayingNow()) {
                        AudioPlaybackManager.getInstance().stopProgressUpdates();
                    }
                }
            });
        }
    }

    /**
     * Errors from bad wave data are logged instead of crashing the bind.
     */
    public final void applyWaveData() {
        try {
            waveView.setScaledData(cell.messageObject.waveBytes);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
