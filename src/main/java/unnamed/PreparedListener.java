/*
 * Once the asynchronous prepare finishes, starts playback and shows the pause icon on the row that
 * asked for it.
 */
package unnamed;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

	final PlayClickListener playListener;


	PreparedListener(PlayClickListener playListener) {
		this.playListener = playListener;
	}

	@Override
	public final void onPrepared(MediaPlayer arg) {
		arg.start();
		playListener.holder.playButton.setImageResource(R.drawable.pause_blue);
	}

}
