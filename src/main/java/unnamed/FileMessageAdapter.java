/*
 * Binds file message rows. Flags 1 gives a left row that shows the sender's name. Flags 2 gives a
 * right row whose bubble shape follows the previous message and whose tint and consumed highlight
 * come from the first theme color. Both kinds read filename and filesize from a JSON string in the
 * message's path, show the size with the extension from getFileExtension, and keep the extension
 * and name on the row's holder. There are no separate view types, so a recycled view is kept only
 * when its tag is the holder for the wanted side; otherwise a fresh row is inflated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.ProgressView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileMessageAdapter extends BaseAdapter {

	private List<Message2> items = null;
	private Context context;

	/**
	 * Keeps the caller's list, not a copy, so changes appear on the next bind.
	 */
	public FileMessageAdapter(Context context, List<Message2> items) {
		this.context = context;

		this.items = items;
	}

	@Override
	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RightFileHolder holder1;
		LeftFileHolder holder2;
		Message2 m;

		// Only flags 1 and 2 bind a row; any other value returns convertView as it was passed in.
		switch (items.get(position).flags) {

		case 1:
			try {
				if (convertView != null && convertView.getTag() instanceof LeftFileHolder) {
					// A recycled view is reused only when it carries the left holder; any other
					// row is inflated afresh below.
					holder2 = (LeftFileHolder) convertView.getTag();
				} else {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.row_left_layout_file, null);
					holder2 = new LeftFileHolder();

					holder2.bubble = (LinearLayout) convertView
							.findViewById(R.id.background_buuble);

					holder2.time = (TextView) convertView
							.findViewById(R.id.text_time);

					// Typefaces are set once at inflation, because recycled rows keep them.
					holder2.time.setTypeface(SmsApp.secondaryTypeface);

					holder2.fileBackground = (RelativeLayout) convertView
							.findViewById(R.id.relative_background);

					holder2.senderName = (TextView) convertView
							.findViewById(R.id.text_name);
					// The sender name is shown only on left rows.
					holder2.senderName.setVisibility(View.VISIBLE);

					holder2.showFileLayout = (LinearLayout) convertView
							.findViewById(R.id.linear_show_file);

					holder2.fileImage = (ImageView) convertView
							.findViewById(R.id.image_file);

					holder2.caption = (TextView) convertView
							.findViewById(R.id.text_caption_file);

					holder2.fileNameText = (EmojiTextView) convertView
							.findViewById(R.id.text_filename);

					holder2.progress = (ProgressView) convertView
							.findViewById(R.id.progressWheel);

					holder2.downloadButton = (ImageButton) convertView
							.findViewById(R.id.ibt_download_file);

					holder2.cancelButton = (ImageButton) convertView
							.findViewById(R.id.ibt_cancel_download);

					holder2.notAvailableButton = (ImageButton) convertView
							.findViewById(R.id.ibt_notAvailable);

					holder2.successButton = (ImageButton) convertView
							.findViewById(R.id.ibt_success);

					holder2.titleText = (TextView) convertView
							.findViewById(R.id.text_title);

					holder2.titleText.setTypeface(SmsApp.regularTypeface);

					holder2.sizeText = (TextView) convertView
							.findViewById(R.id.text_file_size);

					holder2.sizeText.setTypeface(SmsApp.regularTypeface);

					convertView.setTag(holder2);
				}
				holder2.senderName.setText(items.get(position).sender);

				holder2.time.setText(items.get(position).getDisplayDate(false));

				holder2.bubble
						.setBackgroundDrawable(AppUtils
								.getDrawable(R.drawable.background_bubble_left_web));

				// Setting the holder as the cancel button's tag lets code that holds only that
				// button reach the row's views through getTag.
				holder2.cancelButton.setTag(holder2);

				if (items.get(position).path != null) {
					try {
						// Each getString on a missing key throws JSONException, which ends the
						// block at that point. Fields set earlier keep their new values, and later
						// ones keep what the recycled holder last showed.
						JSONObject jsonObject = new JSONObject(
								items.get(position).path);
						// The size text joins the formatted size, two spaces and the extension.
						// For example, filename "report.PDF" puts "  pdf" after the formatted
						// filesize.
						holder2.sizeText.setText(AppUtils.formatFileSize(Long.parseLong(jsonObject
								.getString("filesize")))
								+ "  "
								+ getFileExtension(jsonObject
										.getString("filename")));
						holder2.extension = getFileExtension(jsonObject
								.getString("filename"));

						holder2.fileName = (jsonObject.has("filename")) ? jsonObject
								.getString("filename") : "";
						holder2.titleText
								.setText((jsonObject.has("filename")) ? jsonObject
										.getString("filename") : "");

					} catch (JSONException e) {
						ErrorLogger.log(e);
					}
				}
			} catch (Exception e) {
				// Catches what the inner JSONException handler does not, such as a
				// NumberFormatException from a non-numeric filesize, and reports it.
				AppUtils.reportError();
			}
			break;
		case 2:
			try {
				if (convertView != null && convertView.getTag() instanceof RightFileHolder) {
					// Same recycling rule as the left branch: a recycled view is reused only when
					// it carries a RightFileHolder.
					holder1 = (RightFileHolder) convertView.getTag();
				} else {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.row_right_layout_file, null);
					holder1 = new RightFileHolder();

					holder1.rightBackground = (ImageView) convertView
							.findViewById(R.id.background_layout_right);

					holder1.bubble = (LinearLayout) convertView
							.findViewById(R.id.background_buuble);

					holder1.time = (TextView) convertView
							.findViewById(R.id.text_time);

					holder1.time.setTypeface(SmsApp.secondaryTypeface);

					holder1.fileBackground = (RelativeLayout) convertView
							.findViewById(R.id.relative_background);

					holder1.showFileLayout = (LinearLayout) convertView
							.findViewById(R.id.linear_show_file);

					holder1.fileImage = (ImageView) convertView
							.findViewById(R.id.image_file);

					holder1.caption = (TextView) convertView
							.findViewById(R.id.text_caption_file);

					holder1.fileNameText = (EmojiTextView) convertView
							.findViewById(R.id.text_filename);

					holder1.progress = (ProgressView) convertView
							.findViewById(R.id.progressWheel);

					holder1.cancelButton = (ImageButton) convertView
							.findViewById(R.id.ibt_cancel_download);

					holder1.notAvailableButton = (ImageButton) convertView
							.findViewById(R.id.ibt_notAvailable);

					holder1.successButton = (ImageButton) convertView
							.findViewById(R.id.ibt_success);

					holder1.downloadButton = (ImageButton) convertView
							.findViewById(R.id.ibt_download_file);

					holder1.titleText = (TextView) convertView
							.findViewById(R.id.text_title);

					holder1.titleText.setTypeface(SmsApp.regularTypeface);

					holder1.sizeText = (TextView) convertView
							.findViewById(R.id.text_file_size);

					holder1.sizeText.setTypeface(SmsApp.regularTypeface);

					convertView.setTag(holder1);
				}
				holder1.time.setText(items.get(position).getDisplayDate(false));

				// the first outgoing bubble after an incoming one gets a different background
				if (position != 0) {
					m = items.get(position - 1);
					holder1.bubble
							.setBackgroundDrawable((m.flags == 1) ? AppUtils
									.getDrawable(R.drawable.background_bubble_right_first_web)
									: AppUtils
											.getDrawable(R.drawable.background_bubble_right_web));
				} else {
					holder1.bubble
							.setBackgroundDrawable(AppUtils
									.getDrawable(R.drawable.background_bubble_right_first_web));
				}

				// The tint is the AppUtils.blendColors result for the first theme color, a fixed
				// color and 0.46. It is applied with SRC_IN, so the drawable keeps its shape and
				// takes that color.
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
						AppUtils.blendColors(
								AppUtils.getThemeColors(context)[0],
								-520093697,
								0.46F),
						PorterDuff.Mode.SRC_IN);

				// This runs after setBackgroundDrawable above, so it tints the background that was
				// just set.
				holder1.bubble.getBackground().setColorFilter(colorFilter);
				// The serverId tag ties the file area to its message.
				holder1.fileBackground.setTag(items.get(position).serverId);
				holder1.cancelButton.setTag(holder1);
				// Consumed messages get the first theme color's RGB under the alpha of a fixed
				// color; all others get a parsed fixed color.
				holder1.fileBackground
						.setBackgroundColor((items.get(position).consumed) ? Color
								.argb(Color.alpha(855638016),
										Color.red(AppUtils.getThemeColors(context)[0]),
										Color.green(AppUtils.getThemeColors(context)[0]),
										Color.blue(AppUtils.getThemeColors(context)[0]))
								: Color.parseColor("#00000000"));

				if (items.get(position).path != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								items.get(position).path);
						holder1.sizeText.setText(AppUtils.formatFileSize(Long.parseLong(jsonObject
								.getString("filesize")))
								+ "  "
								+ getFileExtension(jsonObject
										.getString("filename")));
						holder1.extension = getFileExtension(jsonObject
								.getString("filename"));

						holder1.fileName = (jsonObject.has("filename")) ? jsonObject
								.getString("filename") : "";
						// Unlike the left branch, the title reuses the holder's fileName instead
						// of reading the JSON again.
						holder1.titleText.setText(holder1.fileName);
					} catch (JSONException e) {
						ErrorLogger.log(e);
					}
				}

			} catch (Exception e) {
				AppUtils.reportError();
			}
			break;
		}
		return convertView;
	}

	/**
	 * Returns the lower-cased text after the last dot. The text is cut at the first ? before the
	 * dot search and at the first % or / after it. For example, "Song.MP3?x=1" gives "mp3",
	 * "a.pdf%20b" gives "pdf", and a name with no dot gives null.
	 */
	private static String getFileExtension(String s) {
		try {
			// Dropping the query first keeps a dot inside it from being taken as the extension's
			// dot: "a.txt?v=1.2" gives "txt", not "2".
			if (s.indexOf("?") > -1)
				s = s.substring(0, s.indexOf("?"));
			if (s.lastIndexOf(".") == -1)
				return null;
			else {
				String ext = s.substring(s.lastIndexOf(".") + 1);
				if (ext.indexOf("%") > -1)
					ext = ext.substring(0, ext.indexOf("%"));
				// For "dir.v2/file", the text after the dot is "v2/file", which is cut here to
				// "v2".
				if (ext.indexOf("/") > -1)
					ext = ext.substring(0, ext.indexOf("/"));
				return ext.toLowerCase();
			}
		} catch (Exception ex) {
			// Any exception, such as a null s, yields this fixed fallback text instead of null.
			return "ناشناس";
		}
	}

}
