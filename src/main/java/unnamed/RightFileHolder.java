/*
 * Caches the views of a right file row for FileMessageAdapter. Unlike the left holder, it has no
 * sender name view and adds the rightBackground image view.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.ProgressView;

final class RightFileHolder{
	TextView time;
	LinearLayout bubble;
	RelativeLayout fileBackground; 
	LinearLayout showFileLayout; 
	ImageView fileImage; 
	TextView caption; 
	EmojiTextView fileNameText; 
	ImageView rightBackground; 
	ImageButton cancelButton;
	ImageButton notAvailableButton;
	ImageButton successButton;
	ImageButton downloadButton;
	ProgressView progress;
	TextView titleText;
	TextView sizeText;
	/**
	 * Filled on each bind from the JSON filename through getFileExtension.
	 */
	public String extension;
	String fileName;

}
