/*
 * Caches the views of a left file row for FileMessageAdapter. It also holds the extension and file
 * name read from the message's JSON path when the row was last bound.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.ProgressView;

final class LeftFileHolder {
	TextView time;
	TextView titleText;
	TextView sizeText;
	LinearLayout bubble;
	RelativeLayout fileBackground;
	TextView senderName;
	LinearLayout showFileLayout;
	ImageView fileImage;
	TextView caption;
	EmojiTextView fileNameText;
	ImageButton downloadButton;
	ImageButton cancelButton;
	ImageButton notAvailableButton;
	ImageButton successButton;
	ProgressView progress;
	/**
	 * Set from getFileExtension, so it can be null or the fixed fallback text.
	 */
	public String extension;
	String fileName;

}
