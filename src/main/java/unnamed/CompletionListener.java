/*
 * When a track finishes, stops the player and switches the row that started it back to the play
 * icon.
 */
package unnamed;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final PlayClickListener playListener;


	CompletionListener(PlayClickListener playListener) {
		this.playListener = playListener;
	}

	@Override
	public final void onCompletion(MediaPlayer arg) {
		arg.stop();
		playListener.holder.playButton.setImageResource(R.drawable.play_blue);
	}

}
