/*
 * Binds music message rows. Flags 1 gives a left row with the sender's name. Flags 2 gives a right
 * row whose bubble shape depends on the previous message and whose tint and consumed highlight
 * follow the first theme color. Both kinds read duration, size, file name and tags from a JSON
 * string in the message's path into views cached by LeftMusicHolder or RightMusicHolder.
 * getItemViewType splits rows into two view types, so the list recycles left and right rows
 * separately, and in both kinds the download button and seek bar are disabled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.ProgressView;

import java.util.List;

import org.json.JSONObject;

public class MusicMessageAdapter extends BaseAdapter {

	private List<Message2> items = null;
	private Context context;

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public MusicMessageAdapter(Context context, List<Message2> items) {
		this.context = context;

		this.items = items;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Flags 2 maps to type 1 and every other value to type 0; for example, flags 1 gives 0.
		return (items.get(position).flags == 2) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeftMusicHolder holder1;
		RightMusicHolder holder2;
		Message2 m;
		// Only flags 1 and 2 bind a row.
		switch (items.get(position).flags) {
		case 1:
			try {
				if (convertView != null) {
					// The tag is cast with no type check; the view-type split keeps right-row
					// views out of this branch.
					holder1 = (LeftMusicHolder) convertView.getTag();
				} else {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.row_left_layout_music, null);
					holder1 = new LeftMusicHolder();

					holder1.bubble = (LinearLayout) convertView
							.findViewById(R.id.background_buuble);

					holder1.time = (TextView) convertView
							.findViewById(R.id.text_time);

					holder1.musicBackground = (RelativeLayout) convertView
							.findViewById(R.id.relative_background);

					holder1.senderName = (TextView) convertView
							.findViewById(R.id.text_name);
					// Left rows always show the sender name; right rows have no such view.
					holder1.senderName.setVisibility(View.VISIBLE);

					holder1.progress = (ProgressView) convertView
							.findViewById(R.id.progressWheel);

					holder1.downloadButton = (ImageButton) convertView
							.findViewById(R.id.ibt_download_music);

					holder1.cancelButton = (ImageButton) convertView
							.findViewById(R.id.ibt_cancel_download);

					holder1.notAvailableButton = (ImageButton) convertView
							.findViewById(R.id.ibt_notAvailable);

					holder1.successButton = (ImageButton) convertView
							.findViewById(R.id.ibt_success);
					
					holder1.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar_music);

					holder1.lengthText = (TextView) convertView
							.findViewById(R.id.text_music_length);

					holder1.lengthText.setTypeface(SmsApp.regularTypeface);

					holder1.titleText = (TextView) convertView
							.findViewById(R.id.text_title);

					holder1.titleText.setTypeface(SmsApp.regularTypeface);

					holder1.artistText = (TextView) convertView
							.findViewById(R.id.text_artist);

					holder1.artistText.setTypeface(SmsApp.regularTypeface);

					holder1.sizeText = (TextView) convertView
							.findViewById(R.id.text_music_size);

					holder1.sizeText.setTypeface(SmsApp.regularTypeface);

					convertView.setTag(holder1);

				}
				holder1.senderName.setText(items.get(position).sender);

				// Playback controls stay inert in this list: the download button can neither be
				// enabled nor clicked, and the seek bar is disabled.
				holder1.downloadButton.setEnabled(false);
				holder1.downloadButton.setClickable(false);
				holder1.seekBar.setEnabled(false);
				
				holder1.time.setText(items.get(position).getDisplayDate(false));

				holder1.bubble
						.setBackgroundDrawable(AppUtils
								.getDrawable(R.drawable.background_bubble_left_web));
				new StringBuilder("left Music downloadId= ")
						.append(items.get(position).downloadId);

				// Setting the holder as the cancel button's tag lets code that holds only the
				// button reach the row's views through getTag.
				holder1.cancelButton.setTag(holder1);

				// These are cleared first so that a recycled row shows blanks rather than the
				// previous song's details when parsing below fails part way.
				holder1.lengthText.setText("");
				holder1.sizeText.setText("");
				holder1.titleText.setText("");
				holder1.artistText.setText("");

				if (items.get(position).path != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								items.get(position).path);
						Logger.log("rrn", jsonObject
								.getString("duration"));

						// The duration string is multiplied by 1000 and rounded before formatting;
						// for example, "183.4" gives 183400.
						holder1.lengthText
								.setText(AppUtils.formatDuration(Math.round(Double
										.parseDouble(jsonObject
												.getString("duration")) * 1000)));
						
						// filesize is parsed as a long, and a non-numeric value throws and is
						// caught below.
						holder1.sizeText.setText(AppUtils.formatFileSize(Long.parseLong(jsonObject
								.getString("filesize"))));
						
						Logger.log("rrn", holder1.lengthText.getText().toString());
						// A missing "tags" object throws, which leaves the title and artist blank
						// while the size and length have already been updated.
						JSONObject tagsObject = jsonObject
								.getJSONObject("tags");

						// A missing filename gives an empty name rather than an exception.
						holder1.fileName = (jsonObject.has("filename")) ? jsonObject
								.getString("filename") : "";
						
						// The title comes from the tags object's filename key and falls back to
						// the no_title string when that key is absent or empty. The artist
						// likewise falls back to no_performer.
						String title = (tagsObject.has("filename") 
								&& !TextUtils.isEmpty(tagsObject.getString("filename"))) ?
								tagsObject.getString("filename") : context.getResources().getString(R.string.no_title);

						holder1.titleText.setText(title);

						String performer = (tagsObject.has("artist") 
								&& !TextUtils.isEmpty(tagsObject.getString("artist"))) ?
										tagsObject.getString("artist") : context.getResources().getString(R.string.no_performer);

						holder1.artistText.setText(performer);

					} catch (Exception e) {
						// This catches every Exception, so a malformed number fails only this
						// block; the outer catch is left for view lookups and other binding.
						AppUtils.logError(MusicMessageAdapter.class, "onBindViewHolder -> music left");
					}
				}
			} catch (Exception e) {
				// Failures outside the JSON block are reported, and the row is returned as it
				// stands.
				AppUtils.reportError();
			}
			break;
		case 2:
			try {
				if (convertView != null) {
					holder2 = (RightMusicHolder) convertView.getTag();
				} else {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.row_right_layout_music, null);
					holder2 = new RightMusicHolder();

					holder2.rightBackground = (ImageView) convertView
							.findViewById(R.id.background_layout_right);

					holder2.bubble = (LinearLayout) convertView
							.findViewById(R.id.background_buuble);

					holder2.time = (TextView) convertView
							.findViewById(R.id.text_time);

					holder2.musicBackground = (RelativeLayout) convertView
							.findViewById(R.id.relative_background);

					holder2.progress = (ProgressView) convertView
							.findViewById(R.id.progressWheel);

					holder2.downloadButton = (ImageButton) convertView
							.findViewById(R.id.ibt_download_music);

					holder2.cancelButton = (ImageButton) convertView
							.findViewById(R.id.ibt_cancel_download);

					holder2.notAvailableButton = (ImageButton) convertView
							.findViewById(R.id.ibt_notAvailable);

					holder2.successButton = (ImageButton) convertView
							.findViewById(R.id.ibt_success);

					holder2.seekBar = (SeekBar) convertView
							.findViewById(R.id.seekbar_music);

					holder2.lengthText = (TextView) convertView
							.findViewById(R.id.text_music_length);

					holder2.lengthText.setTypeface(SmsApp.regularTypeface);

					holder2.titleText = (TextView) convertView
							.findViewById(R.id.text_title);

					holder2.titleText.setTypeface(SmsApp.regularTypeface);

					holder2.artistText = (TextView) convertView
							.findViewById(R.id.text_artist);

					holder2.artistText.setTypeface(SmsApp.regularTypeface);

					holder2.sizeText = (TextView) convertView
							.findViewById(R.id.text_music_size);

					holder2.sizeText.setTypeface(SmsApp.regularTypeface);

					convertView.setTag(holder2);
				}
				holder2.downloadButton.setEnabled(false);
				holder2.downloadButton.setClickable(false);
				holder2.seekBar.setEnabled(false);
				holder2.time.setText(items.get(position).getDisplayDate(false));

				// the first outgoing bubble after an incoming one gets a different background
				if (position != 0) {
					m = items.get(position - 1);

					holder2.bubble
							.setBackgroundDrawable((m.flags == 1) ? AppUtils
									.getDrawable(R.drawable.background_bubble_right_first_web)
									: AppUtils
											.getDrawable(R.drawable.background_bubble_right_web));
				} else {
					holder2.bubble
							.setBackgroundDrawable(AppUtils
									.getDrawable(R.drawable.background_bubble_right_first_web));
				}

				// The tint is the AppUtils.blendColors result for the first theme color, a fixed
				// color and 0.46. SRC_IN keeps the drawable's shape and replaces its colors.
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
						AppUtils.blendColors(
								AppUtils.getThemeColors(context)[0],
								-520093697,
								0.46F),
						PorterDuff.Mode.SRC_IN);

				// This must follow setBackgroundDrawable so that the filter lands on the new
				// background.
				holder2.bubble.getBackground().setColorFilter(colorFilter);
				
				holder2.cancelButton.setTag(holder2);

				holder2.lengthText.setText("");
				holder2.sizeText.setText("");
				holder2.titleText.setText("");
				holder2.artistText.setText("");

				if (items.get(position).path != null) {
					try {
						JSONObject jsonObject = new JSONObject(
								items.get(position).path);

						holder2.lengthText
								.setText(AppUtils.formatDuration(Math.round(Double
										.parseDouble(jsonObject
												.getString("duration")) * 1000)));
						
						holder2.sizeText.setText(AppUtils.formatFileSize(Long.parseLong(jsonObject
								.getString("filesize"))));

						JSONObject tagsObject = jsonObject
								.getJSONObject("tags");

						String title = (tagsObject.has("filename") 
								&& !TextUtils.isEmpty(tagsObject.getString("filename"))) ?
								tagsObject.getString("filename") : context.getResources().getString(R.string.no_title);

						// The title is stored on the holder as well as shown, so it is readable
						// without going back to the JSON.
						holder2.title = title;

						holder2.titleText.setText(title);

						String performer = (tagsObject.has("artist") 
								&& !TextUtils.isEmpty(tagsObject.getString("artist"))) ?
										tagsObject.getString("artist") : context.getResources().getString(R.string.no_performer);

						holder2.artistText.setText(performer);
					} catch (Exception e) {
						AppUtils.logError(MusicMessageAdapter.class, "onBindViewHolder -> music right");
					}

				}

				// This runs after the JSON block, so it applies even when parsing failed. Consumed
				// messages get the theme's RGB under the alpha of a fixed color; others get a
				// parsed fixed color.
				holder2.musicBackground
						.setBackgroundColor((items.get(position).consumed) ? Color
								.argb(Color.alpha(855638016),
										Color.red(AppUtils.getThemeColors(context)[0]),
										Color.green(AppUtils.getThemeColors(context)[0]),
										Color.blue(AppUtils.getThemeColors(context)[0]))
								: Color.parseColor("#00000000"));

				// Playback widgets are reset on each bind, so a recycled row never carries another
				// song's seek position or visibility.
				holder2.downloadButton.setImageResource(R.drawable.previous_web);
				holder2.seekBar.setProgress(0);
				holder2.artistText.setVisibility(View.VISIBLE);
				holder2.seekBar.setVisibility(View.GONE);
				// The serverId tag identifies the message behind this row's background view.
				holder2.musicBackground.setTag(items.get(position).serverId);
			} catch (Exception e) {
				AppUtils.reportError();
			}
			break;
		}

		return convertView;
	}
}
