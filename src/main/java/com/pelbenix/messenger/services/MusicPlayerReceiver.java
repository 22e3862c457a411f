/*
 * Translates media events into commands on the shared AudioPlaybackManager. It handles hardware
 * media-button key presses, the notification's own play, pause, next, previous and close
 * broadcasts, and the system's audio-becoming-noisy broadcast. Each action maps to resume, pause2,
 * playNeighbor or stopMedia.
 */
package com.pelbenix.messenger.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;

public class MusicPlayerReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
        // A media-button intent without extras or without a key event is ignored.
        if (intent.getExtras() == null) return;
        KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) return;
        // Only the key-down half of a press is acted on, so a press and release toggles play/pause
        // once, not twice.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return;

        switch (keyEvent.getKeyCode()) {
          // The play/pause toggle and the headset hook resume what a pause stopped, else pause.
          case KeyEvent.KEYCODE_HEADSETHOOK:
          case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            if (AudioPlaybackManager.getInstance().isPaused) {
              AudioPlaybackManager.getInstance().resume();
            } else {
              AudioPlaybackManager.getInstance().pause2();
            }
            break;
          case KeyEvent.KEYCODE_MEDIA_PLAY:
            AudioPlaybackManager.getInstance().resume();
            break;
          case KeyEvent.KEYCODE_MEDIA_PAUSE:
            AudioPlaybackManager.getInstance().pause2();
            break;
          case KeyEvent.KEYCODE_MEDIA_STOP:
            AudioPlaybackManager.getInstance().stopMedia();
            break;
        }
      } else if (intent.getAction().equals(MusicPlayerService.playAction)) {
        AudioPlaybackManager.getInstance().resume();
      } else if (intent.getAction().equals(MusicPlayerService.pauseAction) || intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
        AudioPlaybackManager.getInstance().pause2();
      } else if (intent.getAction().equals(MusicPlayerService.nextAction)) {
        AudioPlaybackManager.getInstance().playNeighbor(">");
      } else if (intent.getAction().equals(MusicPlayerService.closeAction)) {
        AudioPlaybackManager.getInstance().stopMedia();
      } else if (intent.getAction().equals(MusicPlayerService.previousAction)) {
        AudioPlaybackManager.getInstance().playNeighbor("<");
      }
    } catch (Exception e) {
      // Any exception, including one from an intent with no action, is reported instead of
      // escaping the receiver.
      AppUtils.reportError();
    }
  }
}
