/*
 * Caches the views of a right music row for MusicMessageAdapter, plus the title it last displayed.
 * That title falls back to the no_title string when the tags lack one.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

final class RightMusicHolder {
	TextView time;
	LinearLayout bubble; 
	RelativeLayout musicBackground; 
	ImageView rightBackground; 
	ImageButton downloadButton; 
	ImageButton cancelButton;
	ImageButton notAvailableButton; 
	ImageButton successButton; 
	ProgressView progress; 
	SeekBar seekBar; 
	TextView lengthText; 
	TextView titleText;
	TextView artistText; 
	TextView sizeText; 
	String title;
	

}
