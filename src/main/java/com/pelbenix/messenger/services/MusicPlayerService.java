/*
 * Foreground service that keeps a media-control notification for the message audio that
 * AudioPlaybackManager is playing. Each start command either stops the service when nothing is
 * loaded, or registers media-button handling once (API 14 and up) and then rebuilds the
 * notification. The notification's collapsed view, plus an expanded view from API 16, has buttons
 * that broadcast the action strings MusicPlayerReceiver maps back to playback calls. Title events
 * on the app event bus rebuild the notification between onCreate and onDestroy.
 */
package com.pelbenix.messenger.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.Message2;
import unnamed.ErrorLogger;
import unnamed.ImageRequest;
import unnamed.LogDispatcher;
import unnamed.Title;

public class MusicPlayerService extends Service {

    public static List<Message2> playList = new ArrayList<>();
    /**
     * API 16 and up: the expanded custom view is built and filled only there; on API 14 and up, a
     * RemoteControlClient is registered.
     */
    private static boolean isJellyBean = Build.VERSION.SDK_INT >= 16;
    private static boolean isIceCreamSandwich = Build.VERSION.SDK_INT >= 14;
    /**
     * These action strings are prefixed with the package name and built at class load, so
     * SmsApp.appContext must already be set. The notification buttons send them and
     * MusicPlayerReceiver compares against them.
     */
    public static final String previousAction = SmsApp.appContext.getPackageName() + ".musicplayer.previous";
    public static final String closeAction = SmsApp.appContext.getPackageName() + ".musicplayer.close";
    public static final String pauseAction = SmsApp.appContext.getPackageName() + ".musicplayer.pause";
    public static final String playAction = SmsApp.appContext.getPackageName() + ".musicplayer.play";
    public static final String nextAction = SmsApp.appContext.getPackageName() + ".musicplayer.next";
    /**
     * Read by showNotification for the album art, while the song and singer names come from
     * AudioPlaybackManager's current message. It must be non-null before a notification is built.
     */
    public static Message2 currentSong;
    /**
     * Created on the first start command that has something to play, and reused by later ones.
     */
    private RemoteControlClient remoteControlClient;
    private AudioManager audioManager;
    /**
     * Rebuilt on every showNotification, and the album-art callbacks write into whichever
     * instances are current when the bitmap arrives. The big one stays null below API 16.
     */
    RemoteViews bigRemoteViews = null;
    RemoteViews smallRemoteViews = null;


    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Registers for the player's Title events; onDestroy unregisters it.
        SmsApp.getEventBus().register(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // With no current message there is nothing to show, so stopping is posted instead of
        // building a notification; START_STICKY is still returned.
        if (AudioPlaybackManager.getInstance().getCurrentMessage() == null) {

            AppUtils.post(new MusicPlayerService$1(this));
            return START_STICKY;
        }
        if (isIceCreamSandwich) {
            ComponentName mr = new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName());

            try {

                // Registers the media-button receiver and the RemoteControlClient only the first
                // time, so repeated starts do not register them again.
                if (remoteControlClient == null) {
                    audioManager.registerMediaButtonEventReceiver(mr);
                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    mediaButtonIntent.setComponent(mr);
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                    remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                    audioManager.registerRemoteControlClient(remoteControlClient);
                }
                // Advertises play, pause, toggle, stop, previous and next transport controls on
                // every start.
                remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
            } catch (Exception e) {
                // A registration failure is only logged; the notification is still shown below.
                LogDispatcher.log("tmessages", e.getMessage());
            }
        }
        showNotification();
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    private void showNotification() {

        String songName = AudioPlaybackManager.getInstance().getCurrentMessage().getMediaInfo().songName;
        String singerName = AudioPlaybackManager.getInstance().getCurrentMessage().getMediaInfo().singerName;
        smallRemoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.service_layout_1);
        if (isJellyBean)
            bigRemoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.service_layout);


        // Open the player when the notification is tapped
        Intent intent = new Intent(SmsApp.appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("ir.gap.openPlayer");
        PendingIntent pendingIntent = PendingIntent.getActivity(SmsApp.appContext, 0, intent, 0);

        // Handle big/small view image
        if (currentSong.getMediaInfo().hasAlbumArt()) {

            // Album art loads asynchronously, so the views may go out without it at first. Each
            // view gets its own request and callback.
            new ImageRequest().setUri(currentSong.getMediaInfo().albumArtUri).fetchBitmap(new MusicPlayerService$2(this));

            if (isJellyBean)
                new ImageRequest().setUri(currentSong.getMediaInfo().albumArtUri).fetchBitmap(new MusicPlayerService$3(this));

        } else {
            // Without album art, fixed drawables fill the image: one for the collapsed view and
            // another for the expanded one.
            smallRemoteViews.setImageViewResource(R.id.album_art, R.drawable.ic_secure_512);
            if (isJellyBean)
                bigRemoteViews.setImageViewResource(R.id.album_art, R.drawable.ic_secure_green);

        }

        smallRemoteViews.setViewVisibility(R.id.expand_collapse, View.GONE);
        smallRemoteViews.setViewVisibility(R.id.notify_next, View.VISIBLE);
        smallRemoteViews.setViewVisibility(R.id.notify_previous, View.VISIBLE);

        if (isJellyBean) {
            bigRemoteViews.setViewVisibility(R.id.notify_next, View.VISIBLE);
            bigRemoteViews.setViewVisibility(R.id.notify_previous, View.VISIBLE);
            bigRemoteViews.setViewVisibility(R.id.expand_collapse, View.GONE);
        }

        // Shows the button for the opposite of the current state: while paused, play is visible
        // and pause hidden, and the reverse while playing.
        if (!AudioPlaybackManager.getInstance().getMediaPlayer().isPlaying()) {
            smallRemoteViews.setViewVisibility(R.id.notify_pause, View.GONE);
            smallRemoteViews.setViewVisibility(R.id.notify_play, View.VISIBLE);

            if (isJellyBean) {
                bigRemoteViews.setViewVisibility(R.id.notify_pause, View.GONE);
                bigRemoteViews.setViewVisibility(R.id.notify_play, View.VISIBLE);
            }
        } else {
            smallRemoteViews.setViewVisibility(R.id.notify_pause, View.VISIBLE);
            smallRemoteViews.setViewVisibility(R.id.notify_play, View.GONE);

            if (isJellyBean) {
                bigRemoteViews.setViewVisibility(R.id.notify_pause, View.VISIBLE);
                bigRemoteViews.setViewVisibility(R.id.notify_play, View.GONE);
            }
        }

        // Handle title
        smallRemoteViews.setTextViewText(R.id.title, singerName);
        // The singer goes in the title view and the song in the text view of both layouts.
        smallRemoteViews.setTextViewText(R.id.text, songName);

        if (isJellyBean) {
            bigRemoteViews.setTextViewText(R.id.title, singerName);
            bigRemoteViews.setTextViewText(R.id.text, songName);

        }

        // The small icon also reflects playback, using the play icon while playing and the pause
        // icon otherwise. The singer also serves as the content title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(AudioPlaybackManager.getInstance().getMediaPlayer().isPlaying() ? R.drawable.service_play_ic : R.drawable.service_pause_ic)
                .setContentIntent(pendingIntent)
                .setCustomBigContentView(bigRemoteViews)
                .setCustomContentView(smallRemoteViews)
                .setContentTitle(singerName);


        Notification notification = builder.build();
        attachClickIntents(smallRemoteViews);
        if (isJellyBean)
            attachClickIntents(bigRemoteViews);
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        try {
            // Uses id 5, so a later rebuild that calls this again replaces the notification with
            // that id. Failures are reported rather than thrown.
            startForeground(5, notification);
        } catch (Exception e) {
            ErrorLogger.reportToCrashlytics(e);
        }

    }

    /**
     * Binds each button to a broadcast of its action string. All of them use request code 0, but
     * the differing actions keep the PendingIntents distinct, and FLAG_UPDATE_CURRENT refreshes
     * any existing one.
     */
    private void attachClickIntents(RemoteViews remote) {


        remote.setOnClickPendingIntent(R.id.notify_previous, PendingIntent.getBroadcast(this.getApplicationContext(), 0, new Intent(previousAction), PendingIntent.FLAG_UPDATE_CURRENT));

        remote.setOnClickPendingIntent(R.id.notify_close, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(closeAction), PendingIntent.FLAG_UPDATE_CURRENT));

        remote.setOnClickPendingIntent(R.id.notify_pause, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(pauseAction), PendingIntent.FLAG_UPDATE_CURRENT));

        remote.setOnClickPendingIntent(R.id.notify_next, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(nextAction), PendingIntent.FLAG_UPDATE_CURRENT));

        remote.setOnClickPendingIntent(R.id.notify_play, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(playAction), PendingIntent.FLAG_UPDATE_CURRENT));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Title event) {

        // Delivered on the main thread. Only the previous, next, pause and play values rebuild the
        // notification; any other value is ignored.
        switch (event.value) {
            case "previous":
            case "next":
            case "pause":
            case "play":
                showNotification();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so a destroyed service no longer receives Title
        // events.
        SmsApp.getEventBus().unregister(this);

    }

}
