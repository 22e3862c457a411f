/*
 * Builds and reuses the waveform and time views of a voice message cell, adds them to the cell's
 * media container once, and feeds the wave view with peak data. bind creates the views lazily, and
 * build also publishes them under the names other code reads. setupWaveListener turns moves on the
 * wave into playback positions when the message allows it. refreshState either draws the waveBytes
 * the message already has or posts WaveCallback, which decodes the local file into 100 peaks off
 * the main thread and draws them on the UI thread if the cell still shows the same message.
 */
package unnamed;

import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.util.audiowave.AudioWaveView;

public final class AudioMessageHolder {
    public BaseCell cell;
    public AudioWaveView waveView;
    public TextView timeView;
    // The names the chat screens and the cell read the views by.
    public View waveformView;
    public View voiceContainer;
    public TextView durationText;

    public AudioMessageHolder(BaseCell cell) {
        this.cell = cell;
    }

    public final void bind() {
        // Views are made only once per holder, and later binds reuse them, so the wave color
        // chosen from isOutgoing at the first bind stays if the cell is later bound to a message
        // of the other direction.
        if (waveView == null) {
            waveView = new AudioWaveView(cell.getContext());
            waveView.setChunkWidth(AppUtils.dp(2));
            waveView.setChunkHeight(AppUtils.dp(15));
            waveView.setChunkRadius(AppUtils.dp(1));
            waveView.setChunkSpacing(AppUtils.dp(1));
            waveView.setMinChunkHeight(AppUtils.dp(0.5f));
            waveView.setWaveColor(cell.isOutgoing() ? Color.WHITE : SmsApp.getPrimaryColor());
            waveView.setExpansionAnimated(false);
            setupWaveListener();
        }
        // indexOfChild returns -1 only when the view is not a child, so repeated binds never add
        // the same view twice.
        if (cell.mediaContainer.indexOfChild(waveView) == -1)
            cell.mediaContainer.addView(waveView, LayoutParamsFactory.create(190, 30.0F, Gravity.LEFT | Gravity.TOP, 50.0F, 0.0F, 0.0F, 0.0F));
        if (timeView == null) {
            timeView = new EmojiTextViewUnparsed(cell.getContext());
            timeView.setEllipsize(TextUtils.TruncateAt.END);
            timeView.setTextColor(cell.isOutgoing() ? SmsApp.getPrimaryColor() : Color.parseColor("#ff999999"));
            timeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            timeView.setMaxLines(1);
            timeView.setLines(1);
            timeView.setLayoutDirection(LayoutDirection.LTR);
            timeView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        if (cell.mediaContainer.indexOfChild(timeView) == -1)
            cell.mediaContainer.addView(timeView, LayoutParamsFactory.create(170, 10.0F, Gravity.LEFT | Gravity.BOTTOM, 50.0F, 0.0F, 0.0F, 0.0F));
    }

    public final void setupWaveListener() {
        // The listener is set only on API 21 or higher and only when the message has
        // useWaveProgress; otherwise the wave gets no progress listener here.
        if (Build.VERSION.SDK_INT >= 21 && cell.messageObject.useWaveProgress) {
            waveView.setOnProgressListener(new ProgressListener() {
                @Override
                public void onProgressChanged(float progress) {
                    // Maps the wave's progress percentage to a play position: progress is rounded,
                    // multiplied by getDuration2 and divided by 100. For example, progress 49.6
                    // with a duration of 30000 gives 30000 * 50 / 100 = 15000.
                    cell.messageObject.setPlayProgress((float) (AudioPlaybackManager.getInstance().getDuration2() * Math.round(progress) / 100));
                    AudioPlaybackManager.getInstance();
                    // The player is pointed back at this file only when its current message has
                    // this cell's userId and it is playing; otherwise only the progress stored on
                    // the message changes.
                    if (AudioPlaybackManager.getCurrentMessage().userId == cell.messageObject.userId && AudioPlaybackManager.getInstance().isPlayingNow()) {
                        new StringBuilder("msgAdapter => onStopTrackingTouch  ").append(cell.messageObject.filePath).append("    ").append(progress);
                        AudioPlaybackManager.getInstance().setCurrentUri(cell.messageObject.filePath);
                        return;
                    }
                    new StringBuilder("msgAdapter => onStopTrackingTouch else Position=").append(waveView.getProgress()).append(" megId=").append(cell.messageObject.userId);
                }

                @Override
                public void onFinished() {
                    AudioPlaybackManager.getInstance();
                    // Progress updates stop only when this cell's message is the one currently
                    // playing.
                    if (AudioPlaybackManager.getCurrentMessage().userId == cell.messageObject.userId && AudioPlaybackManager.getInstance().isPlayingNow()) {
                        AudioPlaybackManager.getInstance().stopProgressUpdates();
                    }
                }
            });
        }
    }

    /**
     * Any exception from setScaledData, including a null waveView before bind has run, is logged
     * rather than thrown to the caller.
     */
    public final void applyWaveData() {
        try {
            waveView.setScaledData(cell.messageObject.waveBytes);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * bind must run first so that the published fields point at real views rather than null.
     */
    public final void build() {
        bind();
        waveformView = waveView;
        voiceContainer = cell.mediaContainer;
        durationText = timeView;
    }

    public final void drawWave() {
        applyWaveData();
    }

    /** After the file arrived: the wave becomes seekable, and it is read from the file if the message had none. */
    public final void refreshState() {
        // On API 21 or higher with useWaveProgress set, this installs a fresh listener that
        // replaces any earlier one.
        setupWaveListener();
        // Null or empty wave data sends the work to WaveCallback, which decodes the file;
        // otherwise the stored bytes are drawn at once.
        if (cell.messageObject.waveBytes == null || cell.messageObject.waveBytes.length == 0) {
            MessageController.getInstance().post(new WaveCallback(), 0L);
        } else {
            applyWaveData();
        }
    }

    /**
     * Reads the waveform of the downloaded voice file off the main thread: the file is decoded and
     * each of 100 slices gives the peak of its samples (0 to 127), then the wave is drawn.
     */
    public final class WaveCallback implements Runnable {

        /**
         * Number of slices the track's duration is split into, which is also the length of the
         * resulting wave array.
         */
        private static final int BARS = 100;

        @Override
        public void run() {
            // The message is captured now, so the UI step can tell whether the cell was rebound to
            // another message while the file was being decoded.
            final Message2 message = cell.messageObject;
            String path = message.getFilePath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // readWave returns null on any exception, on a file with no tracks, or on a missing or
            // non-positive duration, and the message is then left unchanged.
            byte[] wave = readWave(path);
            if (wave == null) {
                return;
            }
            message.waveBytes = wave;
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is an identity check: a recycled cell that now shows another message
                    // must not draw this wave.
                    if (cell.messageObject == message) {
                        applyWaveData();
                    }
                }
            });
        }

        private byte[] readWave(String path) {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec codec = null;
            try {
                extractor.setDataSource(path);
                if (extractor.getTrackCount() == 0) {
                    return null;
                }
                // Only track 0 is selected and decoded.
                MediaFormat format = extractor.getTrackFormat(0);
                extractor.selectTrack(0);
                // The duration drives the slice mapping below, so a missing or non-positive value
                // returns before any codec is made, which also keeps the division by durationUs
                // from dividing by zero.
                long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                if (durationUs <= 0) {
                    return null;
                }
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                int[] peaks = new int[BARS];
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                boolean outputDone = false;
                // One loop both feeds compressed samples and drains decoded output, each with a 10
                // ms timeout, so input and output interleave until the end of the stream reaches
                // the output side.
                while (!outputDone) {
                    if (!inputDone) {
                        int in = codec.dequeueInputBuffer(10000);
                        if (in >= 0) {
                            int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                            // A negative size means the extractor has no more samples, and an
                            // empty buffer with the end-of-stream flag tells the decoder to flush.
                            if (size < 0) {
                                codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    // Negative results such as format or buffer changes are ignored, except
                    // try-again-later after input has ended, which also ends the loop if the
                    // end-of-stream flag never arrives.
                    int out = codec.dequeueOutputBuffer(info, 10000);
                    if (out >= 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        if (buffer != null && info.size > 0) {
                            buffer.position(info.offset);
                            buffer.limit(info.offset + info.size);
                            // Decoded output is read as 16-bit samples in native byte order, and
                            // all channels fall into the same slice.
                            ShortBuffer samples = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
                            // Each buffer's timestamp picks one slice. For example, 2,500,000 us
                            // into a 10,000,000 us file gives 2500000 * 100 / 10000000 = 25, and
                            // timestamps at or past the end are clamped to 99.
                            int bar = (int) Math.min(BARS - 1, info.presentationTimeUs * BARS / durationUs);
                            while (samples.hasRemaining()) {
                                // Math.abs of -32768 gives 32768, which still scales to 127 below.
                                peaks[bar] = Math.max(peaks[bar], Math.abs((int) samples.get()));
                            }
                        }
                        codec.releaseOutputBuffer(out, false);
                        // The flag is read after the buffer is released, but from info, which
                        // still holds this buffer's flags.
                        outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    } else if (inputDone && out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        outputDone = true;
                    }
                }
                byte[] wave = new byte[BARS];
                for (int i = 0; i < BARS; i++) {
                    // Scales peaks from 0..32767 to 0..127. For example, a peak of 16384 gives
                    // 16384 * 127 / 32767 = 63, and an empty slice stays 0.
                    wave[i] = (byte) Math.min(127, peaks[i] * 127 / 32767);
                }
                return wave;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            } finally {
                // This runs on every exit path, including the early null returns where the codec
                // was never created.
                if (codec != null) {
                    codec.release();
                }
                extractor.release();
            }
        }
    }
}
