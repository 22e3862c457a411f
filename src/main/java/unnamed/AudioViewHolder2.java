/*
 * Caches the views of one plain audio row, including the sender name field; it is filled at
 * inflation and kept as the row's tag.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class AudioViewHolder2 {
    RelativeLayout contentView;
    LinearLayout bubbleView;
    TextView nameView, timeView, durationView;
    ProgressView progressView;
    SeekBar seekBar;
    ImageButton retryButton, cancelButton, downloadButton, playButton;
}
