/*
 * Caches the views of one photo-style audio row; it is filled once at inflation and stored as the
 * row's tag, so later binds skip findViewById.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class AudioPhotoViewHolder {
    RelativeLayout contentView;
    LinearLayout bubbleView;
    TextView timeView, durationView;
    ProgressView progressView;
    SeekBar seekBar;
    ImageButton retryButton, cancelButton, downloadButton, playButton;
    ImageView iconView;
}
