/*
 * Binds a list of Message2 items to audio message rows, choosing a layout by each item's flags
 * value. An item with flags 2 gets a photo-style bubble with a theme tint and a shade when it is
 * consumed. An item with flags 1 gets a plain incoming bubble that shows the sender's name. Items
 * with any other flags value get no binding. getView reuses a recycled row only when its tag holds
 * the matching holder type, and it reads the clip length from a JSON string in the item's path
 * field. Any exception while binding goes to AppUtils.reportError, and the row is returned as far
 * as it got.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.ProgressView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioMessageAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as is; getCount treats null as empty, but getItem and getView
     * index it directly.
     */
    private List<Message2> items = null;
    private Context context;

    public AudioMessageAdapter(Context context, List<Message2> items) {
        this.context = context;
        this.items = items;
    }

    public final int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Row ids are plain positions, so an item's id changes when earlier items are inserted or
     * removed.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // Items with any other flags value fall to the default branch, which returns the passed-in
        // view unchanged.
        switch (items.get(position).flags) {
            case 2:
                AudioPhotoViewHolder photoHolder;
                try {
                    if (view != null && view.getTag() instanceof AudioPhotoViewHolder) {
                        // A recycled view is reused only when it carries an AudioPhotoViewHolder;
                        // any other view is replaced by a freshly inflated one.
                        photoHolder = (AudioPhotoViewHolder) view.getTag();
                    } else {
                        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_message_audio_photo, null);
                        photoHolder = new AudioPhotoViewHolder();
                        photoHolder.iconView = (ImageView) view.findViewById(R.id.chat_photo_view);
                        photoHolder.bubbleView = (LinearLayout) view.findViewById(R.id.balloon_main_layout);
                        photoHolder.timeView = (TextView) view.findViewById(R.id.time_field);
                        photoHolder.contentView = (RelativeLayout) view.findViewById(R.id.balloon_content_layout);
                        photoHolder.progressView = (ProgressView) view.findViewById(R.id.progress_view);
                        photoHolder.playButton = (ImageButton) view.findViewById(R.id.button_play);
                        photoHolder.retryButton = (ImageButton) view.findViewById(R.id.button_retry);
                        photoHolder.cancelButton = (ImageButton) view.findViewById(R.id.button_cancel);
                        photoHolder.downloadButton = (ImageButton) view.findViewById(R.id.button_download);
                        photoHolder.seekBar = (SeekBar) view.findViewById(R.id.audio_seekbar);
                        photoHolder.durationView = (TextView) view.findViewById(R.id.duration_field);
                        // The typeface is set only at inflation; a recycled holder keeps it.
                        photoHolder.durationView.setTypeface(SmsApp.regularTypeface);

                        view.setTag(photoHolder);
                    }
                    // Every bind disables the play controls and, further down, resets the play
                    // icon and seek progress, so a recycled row shows none of the previous item's
                    // playback state.
                    photoHolder.playButton.setEnabled(false);
                    photoHolder.playButton.setClickable(false);
                    photoHolder.seekBar.setEnabled(false);
                    photoHolder.timeView.setText(items.get(position).getDisplayDate(false));
                    // Position 0 and any row whose previous item has flags 1 get bubble_in_photo;
                    // any other row gets bubble_in2_photo. For example, position 3 after an item
                    // with flags 2 gets bubble_in2_photo, but after an item with flags 1 it gets
                    // bubble_in_photo.
                    photoHolder.bubbleView.setBackgroundDrawable(AppUtils.getDrawable(((position != 0 && items.get(position - 1).flags != 1) ? R.drawable.bubble_in2_photo : R.drawable.bubble_in_photo)));
                    // The first theme color is blended with 0xe0ffffff at ratio 0.46. The result
                    // is applied with SRC_IN, so the bubble keeps its shape's alpha but takes this
                    // one color.
                    PorterDuffColorFilter filter = new PorterDuffColorFilter(AppUtils.blendColors(AppUtils.getThemeColors(context)[0], 0xe0ffffff, 0.46f), PorterDuff.Mode.SRC_IN);
                    photoHolder.bubbleView.getBackground().setColorFilter(filter);
                    // The retry button carries its row's holder as its tag, so the holder can be
                    // read back from the button with getTag().
                    photoHolder.retryButton.setTag(photoHolder);
                    // A consumed item gets the theme color's RGB at alpha 0x33 (51 of 255) behind
                    // its content; any other item gets a fully transparent background.
                    photoHolder.contentView.setBackgroundColor(items.get(position).consumed ? Color.argb(Color.alpha(0x33000000), Color.red(AppUtils.getThemeColors(context)[0]), Color.green(AppUtils.getThemeColors(context)[0]), Color.blue(AppUtils.getThemeColors(context)[0])) : Color.parseColor("#00000000"));
                    if (items.get(position).path != null) {
                        try {
                            // path holds a JSON object whose "duration" string is parsed as a
                            // double, scaled by 1000 and rounded. For example, "12.4" becomes
                            // 12400 before it reaches formatDuration.
                            JSONObject audioAttachment = new JSONObject(items.get(position).path);
                            photoHolder.durationView.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(audioAttachment.getString("duration")) * 1000)));
                        } catch (JSONException e) {
                            // Malformed JSON leaves the duration text as it was. A non-numeric
                            // duration throws NumberFormatException and lands in the outer catch
                            // instead.
                            ErrorLogger.log(e);
                        }
                    }
                    photoHolder.playButton.setImageResource(R.drawable.play);
                    photoHolder.seekBar.setProgress(0);
                } catch (Exception e) {
                    // Binding stops at the failing step; the view is still returned, so one bad
                    // item does not stop the list from drawing.
                    AppUtils.reportError();
                }
                break;
            case 1:
                AudioViewHolder2 audioHolder;
                try {
                    if (view != null && view.getTag() instanceof AudioViewHolder2) {
                        audioHolder = (AudioViewHolder2) view.getTag();
                    } else {
                        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_message_audio, null);
                        audioHolder = new AudioViewHolder2();
                        audioHolder.bubbleView = (LinearLayout) view.findViewById(R.id.balloon_main_layout);
                        audioHolder.timeView = (TextView) view.findViewById(R.id.time_field);
                        audioHolder.contentView = (RelativeLayout) view.findViewById(R.id.balloon_content_layout);
                        audioHolder.nameView = (TextView) view.findViewById(R.id.name_field);
                        // The name field is made visible once, at inflation; recycled holders keep
                        // it visible.
                        audioHolder.nameView.setVisibility(View.VISIBLE);
                        audioHolder.progressView = (ProgressView) view.findViewById(R.id.progress_view);
                        audioHolder.playButton = (ImageButton) view.findViewById(R.id.button_play);
                        audioHolder.retryButton = (ImageButton) view.findViewById(R.id.button_retry);
                        audioHolder.cancelButton = (ImageButton) view.findViewById(R.id.button_cancel);
                        audioHolder.downloadButton = (ImageButton) view.findViewById(R.id.button_download);
                        audioHolder.seekBar = (SeekBar) view.findViewById(R.id.audio_seekbar);
                        audioHolder.durationView = (TextView) view.findViewById(R.id.duration_field);
                        audioHolder.durationView.setTypeface(SmsApp.regularTypeface);

                        view.setTag(audioHolder);
                    }
                    audioHolder.nameView.setText(items.get(position).sender);
                    audioHolder.playButton.setEnabled(false);
                    audioHolder.playButton.setClickable(false);
                    audioHolder.seekBar.setEnabled(false);
                    audioHolder.timeView.setText(items.get(position).getDisplayDate(false));
                    // Plain audio rows always use bubble_in2, untinted, whatever the neighbouring
                    // items are.
                    audioHolder.bubbleView.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.bubble_in2));
                    audioHolder.retryButton.setTag(audioHolder);
                    if (items.get(position).path != null) {
                        try {
                            JSONObject audioAttachment = new JSONObject(items.get(position).path);
                            audioHolder.durationView.setText(AppUtils.formatDuration(Math.round(Double.parseDouble(audioAttachment.getString("duration")) * 1000)));
                        } catch (JSONException e) {
                            ErrorLogger.log(e);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.reportError();
                }
                break;
            default:
                break;
        }
        return view;
    }
}
