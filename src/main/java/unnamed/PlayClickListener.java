/*
 * Toggles playback for one audio row through AudioPlaybackManager's shared media player. Tapping
 * the row already playing stops it. Tapping another row pauses any current playback, loads this
 * row's file asynchronously and leaves starting and finishing to PreparedListener and
 * CompletionListener.
 */
package unnamed;

import android.view.View;

import java.io.IOException;

final class PlayClickListener implements View.OnClickListener {

	final AudioListAdapter adapter;
	final int position;
	final AudioViewHolder holder;

	PlayClickListener(AudioListAdapter adapter, int position, AudioViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		try {
			if (adapter.playingPosition == position) {
				adapter.playing = false;
				AudioPlaybackManager.getInstance().getMediaPlayer().stop();
				holder.playButton.setImageResource(R.drawable.play_blue);
				// Rebinding the row refreshes its icon; setting -1 afterwards marks that nothing
				// is playing.
				adapter.notifyItemChanged(adapter.playingPosition);
				adapter.playingPosition = -1;
				return;
			} else {
				if (AudioPlaybackManager.getInstance().isPlayingNow()) {
					AudioPlaybackManager.getInstance().pause2();
				}
				adapter.playing = true;
				// reset returns the player to its idle state so that a new data source can be set.
				AudioPlaybackManager.getInstance().getMediaPlayer().reset();
				AudioPlaybackManager.getInstance().getMediaPlayer().setDataSource(adapter.items.get(position).path);
				AudioPlaybackManager.getInstance().getMediaPlayer().prepareAsync();
				AudioPlaybackManager.getInstance().getMediaPlayer().setOnPreparedListener(new PreparedListener(this));
				AudioPlaybackManager.getInstance().getMediaPlayer().setOnCompletionListener(new CompletionListener(this));
				// This rebinds the previously playing row with its play icon. For example, if row
				// 2 is playing and row 5 is tapped, row 2 is refreshed and playingPosition then
				// becomes 5.
				adapter.notifyItemChanged(adapter.playingPosition);
				adapter.playingPosition = position;
			}
		} catch (IOException ex) {
			ErrorLogger.logException(ex);
		}
	}

}
