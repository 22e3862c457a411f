/*
 * Plays Opus files through one shared instance: OpusTool decodes, AudioTrack outputs, and a
 * PlaybackRunnable thread moves data between them. The volatile state field (0 stopped, 1 playing,
 * 2 paused) coordinates callers with that thread, and the lock keeps OpusTool calls from
 * overlapping. stop waits for the thread to end before release frees the decoder and track.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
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
		this.playThread = new Thread();
	}

	public static OpusPlayer getInstance()
	{
		// Double-checked locking; the volatile field makes the fully built instance visible to
		// other threads.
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
		// Setting state 0 makes the playback loop break; the do-while sleeps at least once for 20
		// ms, even when no thread runs.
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
		this.lock.lock();
		this.opusTool.closeOpusFile();
		this.lock.unlock();
		while (true)
		{
			try
			{
				if (this.audioTrack != null)
				{
					this.audioTrack.pause();
					this.audioTrack.flush();
					this.audioTrack.release();
					// Nulling audioTrack makes a second release skip the track.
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

	/**
	 * Stops what plays now and plays the Opus file at path from its start, as 16-bit mono PCM at
	 * 48 kHz on the music stream.
	 */
	public final void play(String path)
	{
		if (this.state != 0 || this.playThread.isAlive())
			stop();
		this.lock.lock();
		int opened;
		try
		{
			opened = this.opusTool.openOpusFile(path);
		}
		finally
		{
			this.lock.unlock();
		}
		// A zero result ends play without creating a track or thread, so state stays 0.
		if (opened == 0)
			return;
		this.filePath = path;
		// This minimum buffer size also sizes the direct buffer the playback thread decodes into.
		this.bufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, this.bufferSize, AudioTrack.MODE_STREAM);
		this.audioTrack.play();
		this.startTime = System.currentTimeMillis();
		// state must be 1 before the thread starts, because PlaybackRunnable.run exits at once
		// otherwise.
		this.state = 1;
		this.playThread = new Thread(new PlaybackRunnable(this), "OpusPlayer");
		this.playThread.start();
	}

	public final void resume()
	{
		// Only a paused player resumes; the playback thread picks up again on state 1.
		if (this.state == 2)
		{
			this.audioTrack.play();
			this.state = 1;
		}
	}

	/**
	 * Moves to the given position in microseconds; the file's total length (opusTool.a()) is in
	 * milliseconds.
	 */
	public final void seek(float positionUs)
	{
		long total = this.opusTool.a();
		// A zero or negative length returns early and avoids dividing by zero.
		if (total <= 0)
			return;
		// Microseconds become milliseconds and then a fraction of the length clamped to 0..1:
		// 30,000,000 us in a 60,000 ms file gives 0.5.
		float fraction = Math.max(0f, Math.min(1f, positionUs / 1000f / total));
		this.lock.lock();
		try
		{
			this.opusTool.seekOpusFile(fraction);
		}
		finally
		{
			this.lock.unlock();
		}
	}
}
