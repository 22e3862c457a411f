/*
 * Plays dial-pad tones through a lazily created ToneGenerator on the DTMF stream and the delete
 * key through the AudioManager's sound effects. Every sound is skipped unless the ringer is in
 * normal mode. The SoundPool fields are public and are not touched in this class.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Plays the short sounds of the app: the dial pad tones and the message sent sound (its
 * SoundPool is loaded on first use by the message list).
 */
public class SoundPlayer {
    private static final int TONE_MS = 150;
    /**
     * Array order is the key mapping: index 0-9 are the digits, 10 is star and 11 is pound.
     */
    private static final int[] DTMF_TONES = {
            ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
            ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
            ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
            ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P};

    public final AudioManager audioManager;
    public SoundPool soundPool;
    public int soundId;
    public boolean loading;
    private ToneGenerator toneGenerator;

    public SoundPlayer() {
        // The system service may come back null, and isSilent then treats the device as silent, so
        // no sound method dereferences it.
        audioManager = (AudioManager) SmsApp.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Plays the dial tone of a key: 0-9 for the digits, 10 for '*' and 11 for '#'. */
    public void playSound(int key) {
        // Keys outside 0-11 are ignored.
        if (key < 0 || key >= DTMF_TONES.length) {
            return;
        }
        playTone(DTMF_TONES[key]);
    }

    public void playDeleteSound() {
        if (isSilent()) {
            return;
        }
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
    }

    private void playTone(int tone) {
        if (isSilent()) {
            return;
        }
        try {
            // One generator is created on first use at volume 80 of 100 and reused for every tone.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
            }
            // Each tone lasts TONE_MS (150 ms), and a new tone replaces one still playing on the
            // same generator.
            toneGenerator.startTone(tone, TONE_MS);
        } catch (RuntimeException e) {
            // No tone generator is available on this device.
            toneGenerator = null;
        }
    }

    private boolean isSilent() {
        // Silent and vibrate modes both count as silent, so only normal mode plays any sound.
        return audioManager == null || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
