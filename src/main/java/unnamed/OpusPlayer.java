package unnamed;

import android.media.AudioTrack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import top.oply.opuslib.OpusTool;

public class OpusPlayer
{
	public static final String TAG = "beh";
	private static volatile OpusPlayer instance = null;
	public AudioTrack audioTrack;
	public OpusTool opusTool;
	public static PlaybackListener callback;
	/**
	 * 0 means stopped, 1 playing, 2 paused. It is volatile because the playback thread polls it.
	 */
	public volatile int state;
	public Lock lock;
	public int bufferSize;
	public int startPosition;
	private long startTime;
	public String filePath;
	public volatile Thread playThread;

	private OpusPlayer()
	{
		this.opusTool = new OpusTool();
		this.state = 0;
		this.lock = new ReentrantLock();
		this.bufferSize = 0;
		this.startPosition = 0;
		this.startTime = 0L;
		this.filePath = "";
		// A thread that is never started, so stop() before any playback sees isAlive() false
		// instead of a null.
		this.playThread = new Thread();
	}

	public static OpusPlayer getInstance()
	{
		if (OpusPlayer.instance == null)
		{
			synchronized (OpusPlayer.class)
			{
				if (OpusPlayer.instance == null)
					OpusPlayer.instance = new OpusPlayer();
			}
		}
		return OpusPlayer.instance;
	}

	public final void pause()
	{
		// Pausing only works from the playing state; 1004 is then reported to the callback.
		if (this.state == 1)
		{
			this.audioTrack.pause();
			this.state = 2;
			if (OpusPlayer.callback != null)
				OpusPlayer.callback.onPlaybackEvent(1004);
		}
	}

	public final void stop()
	{
		// State 0 ends the playback loop. The wait below keeps release() from freeing audioTrack
		// while that thread may still write to it.
		this.state = 0;
		// Wait for the playback thread to finish before releasing resources
		do
		{
			try
			{
				Thread.sleep(20L);
			}
			catch (Exception ignore)
			{
			}
		} while (this.playThread.isAlive());
		Thread.yield();
		this.release();
	}

	public final void release()
	{
		// Shares the lock with the read loop so the file is not closed in the middle of a read.
		this.lock.lock();
		this.opusTool.closeOpusFile();
		this.lock.unlock();
		// The loop body always returns on its first pass.
		while (true)
		{
			try
			{
				if (this.audioTrack != null)
				{
					this.audioTrack.pause();
					this.audioTrack.flush();
					this.audioTrack.release();
					this.audioTrack = null;
				}
			}
			catch (Exception e)
			{
				ErrorLogger2.log(e);
				return;
			}
			return;
		}
	}

	public final boolean isPlaying()
	{
		return this.state == 1;
	}
}
