/*
 * Caches the views of a left music row for MusicMessageAdapter, which fills the text fields from
 * the message's JSON path and keeps the download button and seek bar disabled.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class LeftMusicHolder {
	TextView time;
	TextView lengthText;
	TextView titleText;
	TextView artistText;
	TextView sizeText;
	LinearLayout bubble;
	RelativeLayout musicBackground; 
	TextView senderName; 
	ImageButton downloadButton; 
	ImageButton cancelButton;
	ImageButton notAvailableButton;
	ImageButton successButton;
	ProgressView progress;
	SeekBar seekBar;
	String fileName;

}
