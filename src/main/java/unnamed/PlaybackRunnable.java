/*
 * Runs an OpusPlayer's decode loop on its own thread and polls the player's volatile state on each
 * pass. The loop ends when state turns 0 or the decoder reports the file finished. It then resets
 * state, asks the UI thread to stop media only after a natural finish, and signals the callback in
 * either case.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class PlaybackRunnable implements Runnable
{
	final OpusPlayer player;

	public PlaybackRunnable(final OpusPlayer player)
	{
		this.player = player;
	}

	@Override
	public final void run()
	{
		OpusPlayer player = this.player;
		if (player.state == 1)
		{
			final ByteBuffer buffer = ByteBuffer.allocateDirect(player.bufferSize);
			int readSize = 0;
			while (true)
			{
				if (player.state == 0)
				{
					break;
				}
				if (player.state == 2)
				{
					try
					{
						// While paused, it polls every 10 ms without touching the decoder or the
						// track.
						Thread.sleep(10L);
					}
					catch (Exception ex)
					{
					}
				}
				else
				{
					if (player.state != 1)
					{
						continue;
					}
					player.lock.lock();
					player.opusTool.readOpusFile(buffer, player.bufferSize);
					readSize = player.opusTool.getSize();
					player.lock.unlock();
					if (readSize != 0)
					{
						// getSize gives the number of bytes just decoded; the rewind makes the
						// copy start at the beginning of the buffer.
						buffer.rewind();
						final byte[] bytes = new byte[readSize];
						buffer.get(bytes);
						player.audioTrack.write(bytes, 0, readSize);
					}
					boolean finished = player.opusTool.getFinished() != 0;
					if (finished)
					{
						break;
					}
					continue;
				}
			}
			if (player.state != 0)
				player.state = 0;
			AppUtils.runOnUiThread(new Runnable()
			{
                @Override
                public final void run()
                {
                    if (PlaybackRunnable.this.player.opusTool.getFinished() != 0)
                        AudioPlaybackManager.getInstance().stopMedia();
                }
            });
			if (OpusPlayer.callback != null)
				OpusPlayer.callback.onPlaybackEvent(1001);
		}
	}
}
