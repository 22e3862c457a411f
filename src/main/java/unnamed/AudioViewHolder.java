/*
 * Holds the views of one audio row, looked up once when the row is inflated, plus the adapter that
 * created it. The duration text uses the app's secondary typeface.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.AnimCheckBox;
import com.pelbenix.messenger.view.CircleButton;

public final class AudioViewHolder extends RecyclerView.ViewHolder {
	TextView title;
	TextView artist;
	TextView size;
	TextView time;
	CircleButton playButton;
	RelativeLayout itemLayout;
	AnimCheckBox checkBox;
	final AudioListAdapter owner;

	public AudioViewHolder(AudioListAdapter owner, View itemView) {
		super(itemView);
		this.owner = owner;
		// Each cast assumes the audio_item layout declares these ids with these widget types; a
		// mismatch fails here when the holder is built.
		itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
		playButton = (CircleButton) itemView.findViewById(R.id.play_music);
		title = (TextView) itemView.findViewById(R.id.music_name_view);
		artist = (TextView) itemView.findViewById(R.id.music_artist);
		size = (TextView) itemView.findViewById(R.id.music_size);
		time = (TextView) itemView.findViewById(R.id.music_time);
		time.setTypeface(SmsApp.secondaryTypeface);
		checkBox = (AnimCheckBox) itemView.findViewById(R.id.check);
	}
}
