/*
 * Shows audio files in a RecyclerView with a play button and a selection check on each row. The
 * per-row listeners built at bind time share the adapter's state: selectedIds holds the ids of
 * checked files, and playingPosition holds the row whose track is loaded, or -1. Binding reads
 * both so that recycled rows redraw the right icon and check.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class AudioListAdapter extends RecyclerView.Adapter {
	private final Context context;
	List<AudioFile> items = new ArrayList<>();
	List<Long> selectedIds = new ArrayList<>();
	public boolean playing = false;
	/**
	 * -1 means no row is playing; PlayClickListener updates it.
	 */
	int playingPosition = -1;

	public AudioListAdapter(Context context, List<AudioFile> items) {
		this.context = context;
		this.items = items;
	}

    @Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int type) {
		final View view = LayoutInflater.from(
				parent.getContext()).inflate(R.layout.audio_item, parent,
				false);
		return new AudioViewHolder(this, view);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       final int position) {
		final AudioViewHolder viewHolder = (AudioViewHolder) holder;
		final AudioFile file = items.get(position);
		viewHolder.artist.setText(file.artist);
		viewHolder.title.setText(file.title);
		String s = AppUtils
				.formatDuration(Long.valueOf(file.duration).longValue());
		// A null or empty formatted duration shows as empty text.
		viewHolder.time.setText(TextUtils.isEmpty(s) ? "" : s);
		viewHolder.size.setText(file.size);

		if (playingPosition == position)
			viewHolder.playButton.setImageResource(R.drawable.pause_blue);
		else
			viewHolder.playButton.setImageResource(R.drawable.play_blue);

		// Both branches set the check state explicitly, so a recycled holder never keeps another
		// row's check.
		if (selectedIds.contains(file.id)) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(true, false);
		} else {
			viewHolder.checkBox.setChecked(false, false);
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
		}

		// Both listeners capture this bind's position and holder.
		viewHolder.playButton.setOnClickListener(new PlayClickListener(this, position, viewHolder));

		viewHolder.itemLayout.setOnClickListener(new CheckClickListener(this, viewHolder, position));
	}

    @Override
	public final int getItemCount() {
		return items.size();
	}
}
