/*
 * Robolectric tests of the video trimmer, in which a MediaExtractor shadow stands for a video
 * file. Its ten samples lie one second apart and are filled with their own index, so the trimmed
 * file's bytes show exactly which samples were kept. The metadata and media player shadows give
 * the clip a duration of 10000 ms. The tests drag the range slider's handles with synthetic
 * touches, press the OK button found by its text, and then read the result intent's times and
 * path. The second test follows the same path from a chat's attach menu, feeding the picker's and
 * the trimmer's results back to MainActivity by hand.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.idle;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.PeerChat;
import unnamed.ServerSession;

/**
 * The trim screen: the two handles of the range bar choose the part of the video to keep, and OK
 * returns the trimmed copy with its start and end; a video chosen from a chat's attach menu is
 * trimmed there and the trimmed copy reaches the peer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TranscodeAvtivityTest.TimedExtractor.class)
public class TranscodeAvtivityTest {

    /** Ten samples of 100 bytes, one a second, each a key frame: sample i is filled with the byte i. */
    static final int SAMPLES = 10;
    /**
     * The clip file the tests write is SAMPLES × SAMPLE_SIZE = 1000 zero bytes; its content is
     * never read, since the shadow's setDataSource ignores the path.
     */
    static final int SAMPLE_SIZE = 100;

    /** The device's extractor: one video track whose samples carry their times, as a real file's do. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor {
        /**
         * The index of the current sample, from 0 to SAMPLES, where SAMPLES means past the end.
         * Samples only count once selected is set by selectTrack.
         */
        private int position;
        private boolean selected;

        @Implementation
        protected void setDataSource(String path) {
        }

        @Implementation
        protected int getTrackCount() {
            return 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return MediaFormat.createVideoFormat("video/avc", 640, 360);
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = true;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Seeks round down to a whole second: 2,500,000 µs gives sample 2, and any time past
            // the end clamps to SAMPLES. The mode is ignored, which matters nothing because every
            // sample is a key frame.
            position = (int) Math.min(SAMPLES, timeUs / 1000000L);
        }

        @Implementation
        protected int getSampleTrackIndex() {
            // Returns -1 both before a track is selected and after the last sample, which is how a
            // reader learns to stop.
            return selected && position < SAMPLES ? 0 : -1;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (position >= SAMPLES) {
                return -1;
            }
            byte[] sample = new byte[SAMPLE_SIZE];
            // Each byte of the sample is its index, 0 to 9, which fits in a byte.
            Arrays.fill(sample, (byte) position);
            buffer.position(offset);
            buffer.put(sample);
            // The position is put back to offset after the put, so the 100 written bytes lie
            // between the position and the buffer's limit for the caller to read.
            buffer.position(offset);
            return SAMPLE_SIZE;
        }

        @Implementation
        protected long getSampleTime() {
            // The time is in microseconds: sample 7 is at 7,000,000, and the end of the stream
            // gives -1.
            return position < SAMPLES ? position * 1000000L : -1L;
        }

        @Implementation
        protected int getSampleFlags() {
            // Every sample is a sync frame, so a cut can start at any whole second.
            return MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected boolean advance() {
            // The pre-increment makes the step off sample 9 return false, reporting that no sample
            // remains.
            return ++position < SAMPLES;
        }
    }

    @Test
    public void handlesChooseThePartAndOkReturnsTheTrimmedFile() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[SAMPLES * SAMPLE_SIZE]);
        String path = video.getAbsolutePath();
        // The duration is 10000 ms, so a handle's progress p stands for p × 10000 ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // Gives the preview player the same 10000 ms duration, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranscodeAvtivity.class).putExtra("videoPath", path);
        TranscodeAvtivity activity = Robolectric.buildActivity(TranscodeAvtivity.class, intent).setup().get();
        idle();
        TranscodeAvtivity.RangeSlider range = activity.rangeSlider;
        // A handle is dp(12) wide on each side, and progress runs over the track between them. For
        // example, with a width of 300 px and a handle of 12 px, the track is 276 px and a quarter
        // lies at x = 12 + 69.
        int handle = TranscodeAvtivity.dp(12);
        float track = range.getWidth() - handle * 2;
        assertTrue(track > 0);

        // The left handle moves to a quarter, the right one to three quarters.
        drag(range, handle, handle + track * 0.25f);
        drag(range, handle + track, handle + track * 0.75f);
        // The tolerance of 0.01 allows for the pixel rounding of the drag positions.
        assertEquals(0.25f, range.getLeftProgress(), 0.01f);
        assertEquals(0.75f, range.getRightProgress(), 0.01f);
        // The right handle cannot pass the left one.
        drag(range, handle + track * 0.75f, 0);
        assertTrue(range.getRightProgress() > range.getLeftProgress());
        // The right handle is dragged back from wherever it stopped to three quarters, restoring
        // the 0.25 to 0.75 range. That is 2.5 s to 7.5 s, shown as "0:02 - 0:07" with the seconds
        // cut down.
        drag(range, handle + range.getRightProgress() * track, handle + track * 0.75f);
        TextView info = find((ViewGroup) activity.getWindow().getDecorView(), "0:02 - 0:07");
        assertTrue(info != null);

        // The OK button is found by the platform's ok string, as a text prefix.
        find((ViewGroup) activity.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        // Trimming is not done when the click returns, so the main looper is idled for up to 15 s
        // until the activity finishes.
        long end = SystemClock.uptimeMillis() + 15000;
        while (!activity.isFinishing() && SystemClock.uptimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // 0.25 × 10000 ms = 2500 and 0.75 × 10000 ms = 7500, in milliseconds.
        assertEquals(2500L, result.getLongExtra("startTime", -1));
        assertEquals(7500L, result.getLongExtra("endTime", -1));
        File trimmed = new File(result.getStringExtra("videoPath"));
        assertTrue(!trimmed.equals(video));
        // The copy starts at the key frame before 2.5 s and ends with the last sample before 7.5 s.
        byte[] kept = Files.readAllBytes(trimmed.toPath());
        // The seek to 2.5 s lands on sample 2. Samples 2 to 7 lie before 7.5 s, and sample 8, at 8
        // s, does not, so six samples of 100 bytes are kept.
        assertEquals(6 * SAMPLE_SIZE, kept.length);
        for (int i = 0; i < kept.length; i++) {
            // Byte i belongs to sample 2 + i / 100: bytes 0 to 99 are 2, and bytes 500 to 599 are
            // 7.
            assertEquals(2 + i / SAMPLE_SIZE, kept[i]);
        }
    }

    @Test
    public void videoChosenFromTheAttachMenuIsTrimmedAndReachesThePeer() throws Exception {
        // The chat pair is closed by try-with-resources, even when an assertion fails.
        try (PeerChat chat = new PeerChat("+989120000071", "+989120000072")) {
            // Placed in external storage, as a file a picker could return as a file Uri.
            File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
            Files.write(video.toPath(), new byte[SAMPLES * SAMPLE_SIZE]);
            String path = video.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
            MainActivity main = chat.main;
            ComposeFragment compose = chat.openChat();
            compose.getView().findViewById(R.id.iv_attach).performClick();
            compose.getView().findViewById(R.id.ln_video).performClick();
            // The device's picker hands back the chosen video, which goes to the trimmer.
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The picker's result is delivered to MainActivity, which then starts the trimmer for
            // a result with the chosen video.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            Intent trim = shadowOf(main).getNextStartedActivityForResult().intent;
            TranscodeAvtivity activity = Robolectric.buildActivity(TranscodeAvtivity.class, trim).setup().get();
            idle();
            int handle = TranscodeAvtivity.dp(12);
            // The same geometry as the first test: a quarter and three quarters of the track
            // between the two handles.
            float track = activity.rangeSlider.getWidth() - handle * 2;
            drag(activity.rangeSlider, handle, handle + track * 0.25f);
            drag(activity.rangeSlider, handle + track, handle + track * 0.75f);
            find((ViewGroup) activity.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
            // Waits up to 15 s for the trim to finish.
            ServerSession.waitFor(activity::isFinishing, 15000);
            // The trimmer's code and intent are handed back to MainActivity against the request
            // that started it, as the framework would do.
            shadowOf(main).receiveResult(trim, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());

            // The peer gets a video message and downloads the trimmed part: samples 2 to 7.
            byte[] sent = PeerChat.download(chat.received("msgVideo"));
            // The same range as the first test gives six samples of 100 bytes, and the first byte
            // shows that the trimmed part begins with sample 2.
            assertEquals(6 * SAMPLE_SIZE, sent.length);
            assertEquals(2, sent[0]);
        }
    }

    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // The touches go along the vertical middle of the view.
        float y = view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at from, and MOVE and UP both land at to, so the drag is one jump with no
            // steps in between, all at the same timestamp.
            MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? from : to, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static TextView find(ViewGroup root, String prefix) {
        // The search is depth first, in child order, and returns the first TextView whose text
        // starts with the prefix, so a partial text such as a range matches a longer label. It
        // returns null when nothing matches.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(prefix)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = find((ViewGroup) child, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
