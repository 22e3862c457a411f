/*
 * Runs audio playback and media downloads for chat messages through one shared instance. Playback
 * goes either to an Android MediaPlayer or to the OpusPlayer singleton: isUsingOpus chooses from
 * the API level, the message title, an Opus file check and the static fallbackActive flag, and the
 * position, duration, pause, resume, seek and stop methods all branch on that choice. The current
 * message is kept in MusicPlayerService.currentSong and the chat's song list in
 * MusicPlayerService.playList, and the service reads the same fields. Downloads run as
 * DownloadManager tasks whose listener posts task events on the client config bus and keeps the
 * SmsApp pendingIds set current. A connected, manually started audio download can start playback
 * by itself. Progress comes from a runnable that reposts itself on mainHandler, so clearing that
 * handler's callbacks also ends progress reporting.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.MsgServiceAdapter;
import com.pelbenix.messenger.adapter.MsgServiceAdapter$conversation_row_music_left;
import com.pelbenix.messenger.adapter.MsgServiceAdapter$conversation_row_voice_note_left;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.services.MusicPlayerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import top.oply.opuslib.OpusTool;

/**
 * Callers normally reach the manager through getInstance. Each construction builds its own
 * download listener and service intent, so listeners attached to tasks belong to the instance that
 * attached them.
 */
public class AudioPlaybackManager {

    /**
     * Set by pause2 only when something was actually playing. resume restarts playback only while
     * it is set, and stopMedia, stopPlayer and the switch to a new message clear it, so a resume
     * after any of those does nothing.
     */
    public boolean resumePending = false;
    /**
     * Static, so it applies to every instance. It is set after a MediaPlayer error or a playback
     * exception and nothing in this class sets it back to false, so from then on every msgVoice
     * message is played by OpusPlayer.
     */
    static boolean fallbackActive = false;
    /**
     * Started when a music message finishes preparing, and stopped when playback ends without
     * moving to the next song and in stopMedia.
     */
    final Intent serviceIntent;

    /**
     * Used here only for the isOpusFile checks; a result above zero counts as an Opus file.
     * Position values come from the opusTool held by OpusPlayer, not from this one.
     */
    public static OpusTool opusTool = new OpusTool();
    /**
     * Used as the prefix of log lines and in the text of some logged errors.
     */
    public final String logTag = "CustomeMediaController";

    private Context context = SmsApp.appContext;
    /**
     * Filled lazily by getInstance. The download listener reaches the manager through getInstance
     * instead of the enclosing instance, so both must refer to the same object for auto-play to
     * hit the right player.
     */
    public static AudioPlaybackManager instance;

    /**
     * Created lazily by getMediaPlayer. playAudio releases it and swaps in a new player for each
     * newly selected message, so any listener set before that swap is lost with the old player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the display text built by updateInfoText, either the music info text or the sender and
     * date, not a file location. setCurrentUri ignores empty values and stopPlayer clears it.
     */
    public String currentUri;
    public List<String> entries;
    /**
     * At the end of the playlist findNextMessage wraps to the first song when this is set, and at
     * the start findPreviousMessage wraps to the last song instead of pausing.
     */
    public boolean shuffleEnabled;
    /**
     * When set, playAudio marks each newly started message as finished, and findNextMessage wraps
     * to the first song after the last one.
     */
    public boolean loopEnabled;
    /**
     * Selects STREAM_VOICE_CALL instead of STREAM_MUSIC. The choice is applied to each new player,
     * to playAudioAgain and to every resume, so switching it while paused takes effect on the next
     * resume.
     */
    public boolean earpieceMode;
    // True while playback is paused by pause2 and not yet resumed.
    public boolean isPaused;
    // Paths of the audio files picked on the audio select screen.
    public ArrayList<String> uriList = new ArrayList<>();

    /**
     * Runs the progress runnable. Several methods call removeCallbacksAndMessages(null) on it,
     * which ends progress updates and also drops anything else posted to this handler.
     */
    public Handler mainHandler = new Handler();

    /**
     * Built with the no-argument Handler constructor like mainHandler and in the same constructor,
     * so both post to the same looper. It carries the file-open retries and the delayed replays.
     */
    public Handler workerHandler = new Handler();

    /**
     * Created only by initAutoDownloader. Until that has run, the enqueue calls in
     * checkAutoDownloadStatus and in the failure callback throw, and the surrounding catch only
     * logs the error.
     */
    public TaskQueue autoDownloader;
    public MsgServiceAdapter$conversation_row_music_left musicRow;
    public MsgServiceAdapter$conversation_row_voice_note_left voiceNoteRow;

    /**
     * The constructor builds the notifier, the shared listener attached to every task started or
     * resumed here, and the service intent. It starts no playback or download.
     */
    public AudioPlaybackManager() {
        // Every terminal callback below removes its task id from this holder.
        downloadNotifier = new DownloadTaskHolder(this);
        // Every override calls the base method first and then does its own work. Most of them post
        // a Frame that wraps the task on the client config bus, so views can refresh the message's
        // download state.
        downloadListener = new DownloadCallback() {
            // Posts the task on each call with byte counts. A posting failure is logged here
            // rather than thrown back into the download engine.
            @Override
            protected void a(final DownloadTask task, int soFarBytes, int totalBytes) {
                super.a(task, soFarBytes, totalBytes);

                try {
                    SmsApp.getClientConfig().post(new Frame(task));

                } catch (Exception e) {
                    AppUtils.logError(AudioPlaybackManager.class, logTag + " -> pending -> ");
                }
            }

            // Posts the task with no try block, so an exception from posting leaves this callback.
            @Override
            protected void b(DownloadTask task) {
                super.b(task);

                SmsApp.getClientConfig().post(new Frame(task));
            }

            // Auto-play hook for tasks with connection details. Playback starts here only for a
            // manually started audio download, and only when nothing else is playing.
            @Override
            protected void a(DownloadTask task, String filePath, boolean connected, int progress, int speed) {
                super.a(task, filePath, connected, progress, speed);
                new StringBuilder().append(logTag).append(" , connected thraedName=").append(Thread.currentThread().getName());
                try {

                    // Playback starts only if all three checks pass. The task id must be in
                    // pendingIds, which startDownload fills only for downloads that are not
                    // automatic. isPlayingNow must be false. The task data must be an msgAudio
                    // message. For example, a manually downloaded song arriving while a voice note
                    // plays is not started.
                    if (SmsApp.getInstance().pendingIds.contains(task.getId()) && !AudioPlaybackManager.getInstance().isPlayingNow() &&
                            ((Message2) task.getData()).title.equals("msgAudio")) {
                        try {
                            final Message2 message = (Message2) task.getData();
                            // The content URI is written before the existence check so that
                            // playAudio reads the new location. The file scheme prefix is stripped
                            // because File expects a plain path.
                            message.contentUri = StorageHelper.resolvePath(task.getTargetPath());

                            if (!TextUtils.isEmpty(message.contentUri)) {
                                File f = new File(message.contentUri.replace("file://", ""));
                                if (f.exists()) {
                                    AudioPlaybackManager.getInstance().playAudio(message);
                                }
                            }
                        } catch (Exception e) {

                            LogDispatcher.log("babiDownload-Cross", "MsgAdapter , connected Exceptoin(1)=" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    LogDispatcher.log("babiDownload-Cross", logTag + " , connected Exceptoin(2)=" + e.getMessage());
                }
            }

            // Posts the task again on each call with offset and speed. Failures are logged with a
            // short tag only.
            @Override
            protected void b(DownloadTask task, int offset, int speed) {
                super.b(task, offset, speed);
                new StringBuilder().append(logTag).append(" , progress thraedName=").append(Thread.currentThread().getName());
                try {
                    SmsApp.getClientConfig().post(new Frame(task));
                } catch (Exception e) {
                    AppUtils.logError(AudioPlaybackManager.class, "progress");
                }
            }

            // Failure path. The notifier entry and the pending id are removed before the error
            // type is examined, so a failed task neither auto-plays later nor blocks a new
            // download of the same message.
            @Override
            protected void a(DownloadTask task, Throwable throwable) {
                super.a(task, throwable);
                try {
                    downloadNotifier.removeDownload(task.getId());
                    SmsApp.getClientConfig().post(new Frame(task));
                    // Boxing the id selects remove(Object), so if pendingIds is a List the value
                    // is removed rather than the entry at that index.
                    SmsApp.getInstance().pendingIds.remove(Integer.valueOf(task.getId()));

                    // Server, auth, certificate-not-yet-valid and other IO errors show a toast.
                    // Timeout, unreachable, connect, SSL, unknown host and socket errors stay
                    // silent. ConnectException, SSLException, UnknownHostException and
                    // SocketException are all IOException subclasses, so their branches must stay
                    // ahead of the IOException test or they would show the IO toast.
                    if (throwable instanceof ServerErrorException) {
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.ServerError));
                    } else if (throwable instanceof AuthException) {
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.AuthException));
                        // An auth failure is also handed to the auto download queue as the thrown
                        // object itself.
                        autoDownloader.enqueue(throwable);

                    } else if (throwable instanceof NetworkTimeoutException || throwable instanceof NetworkUnreachableException ||
                            throwable instanceof ConnectException || throwable instanceof SSLException ||
                            throwable instanceof SSLHandshakeException) {

                    } else if (throwable instanceof CertificateNotYetValidException) {
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.CertificateNotYetValidException));
                    } else if (throwable instanceof UnknownHostException || throwable instanceof SocketException) {

                    } else if (throwable instanceof IOException) {
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.IOException));
                    }
                    // Logged for every failure type, after any toast.
                    AppUtils.logError(AudioPlaybackManager.class, "DownloadException");
                } catch (Exception e) {
                    AppUtils.logError(AudioPlaybackManager.class, "error");
                }
            }

            // Removes the task from the notifier before posting, and any posting failure is
            // ignored.
            @Override
            protected void c(DownloadTask task, int errCode, int progress) {
                super.c(task, errCode, progress);

                downloadNotifier.removeDownload(task.getId());
                try {
                    SmsApp.getClientConfig().post(new Frame(task));
                } catch (Exception e) {
                }

            }

            // Completion path. The downloaded message is marked visible, which is the flag
            // playAudio and checkDownloadStatus read as download complete, and the file location
            // is stored as a file URI.
            @Override
            protected void a(DownloadTask task) {
                super.a(task);
                downloadNotifier.removeDownload(task.getId());

                try {
                    Message2 done = (Message2) task.getData();
                    done.visible = true;
                    // getCurrentMessage never returns null, so this comparison needs no check.
                    // With no song set it compares against a fresh placeholder message.
                    if (getCurrentMessage().downloadId == task.getId())
                        getCurrentMessage().visible = true;
                    SmsApp.getClientConfig().post(new Frame(task));
                    MessageController.setMessageTag(done.groupId, task.getId(),
                            "file://" + task.getFilePath());
                    // Clearing the pending id here keeps the connected callback from starting
                    // playback of this task again.
                    SmsApp.getInstance().pendingIds.remove(Integer.valueOf(task.getId()));
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }


        };

        // Targets MusicPlayerService with the application context, so starting and stopping it
        // does not depend on any activity.
        serviceIntent = new Intent(SmsApp.appContext, MusicPlayerService.class);
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static AudioPlaybackManager getInstance() {
        if (instance == null) {
            instance = new AudioPlaybackManager();
        }
        return instance;
    }

    public static void prepare() {

    }

    /**
     * Creates the player on first use. playAudio later replaces it directly through the field, and
     * this getter then returns the replacement.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * Never returns null. If no song is set it stores an empty Message2 in currentSong, so later
     * direct reads of currentSong see that placeholder instead of null.
     */
    public static Message2 getCurrentMessage() {
        if (MusicPlayerService.currentSong == null) {
            MusicPlayerService.currentSong = new Message2();
        }
        return MusicPlayerService.currentSong;
    }

    /**
     * The next getCurrentMessage call gets a fresh placeholder. The error fallback uses this so
     * that replaying the same message starts it again instead of toggling pause.
     */
    public static void clearCurrentMessage() {
        MusicPlayerService.currentSong = null;
    }

    /**
     * Null or empty values leave the previous text in place.
     */
    public void setCurrentUri(String uri) {
        if (!TextUtils.isEmpty(uri))
            this.currentUri = uri;
    }

    /**
     * Safe to call repeatedly; the queue is created once and kept.
     */
    public void initAutoDownloader() {
        if (autoDownloader == null)
            autoDownloader = new TaskQueue<>(this);
    }

    public DownloadTaskHolder downloadNotifier;
    public DownloadListener downloadListener;


    /**
     * True when the file at the message's local path exists. preloadAudio and checkDownloadStatus
     * use this to skip downloading.
     */
    public static boolean isFileAvailable(Message2 message) {
        File theFile = new File(message.getLocalUri());
        boolean original = new File(theFile.getAbsolutePath()).exists();
        return original && theFile.exists();
    }

    /**
     * Works out a message's download state and reports it on the bus: a Frame with code 7 or 8 and
     * the server id, plus the paused flag. Branches are tested in order and each one returns. Task
     * states come first, then the visible-and-present case, then the missing-file checks, then
     * adoption of a file found at a guessed path. Any exception ends the check with only a log
     * entry.
     */
    public void checkDownloadStatus(final Message2 message) {
        String TAG = "babiDownload";
        String direction = "no direction";
        String logDownloadStatus = "no state";

        try {
            byte status;
            new StringBuilder().append("CheckDownloadStatus Thread= ").append(Thread.currentThread().getName());
            long downloadId = message.downloadId;
            // The status is looked up by download id together with the stored content URI.
            status = DownloadManager.getInstance().getDownloadStatus((int) downloadId, message.contentUri);
            // The task is looked up in the chat views map by download id. If absent, the branches
            // that attach the listener throw and end in the outer catch.
            DownloadTask ta = (DownloadTask) SmsApp.getInstance().getChatViews().get(message.downloadId);

            String path = message.contentUri;
            String sentPath = message.contentUri;
            // With no stored URI, two candidate locations are built from the base path, the media
            // folder for the title and the file name guessed from the URL. One is the received
            // folder and one is its Sent subfolder. For example, a guessed name song.mp3 gives
            // folder/song.mp3 and folder/Sent/song.mp3.
            if (TextUtils.isEmpty(message.contentUri)) {
                path = StorageHelper.getBasePath() + MediaFolder.valueOf(message.title).folder + URLUtil.guessFileName(message.message, null, null);
                sentPath = StorageHelper.getBasePath() + MediaFolder.valueOf(message.title).folder + "Sent" + File.separator + URLUtil.guessFileName(message.message, null, null);
            }
            // A message without a URL stops here, after the candidate paths were built but before
            // any state changes.
            if (TextUtils.isEmpty(message.message))
                return;

            // A download id of 0 means no task was ever created for this message, so it is shown
            // as paused and not looked up further.
            if (message.downloadId == 0) {
                message.paused = true;
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                new StringBuilder().append(direction).append("downloadId=").append(message.downloadId)
                        .append(" , serverId= ").append(message.serverId);
                SmsApp.getClientConfig().post(new Frame((byte) 8, message.serverId));
                return;
            }

            // download states: 3 in progress, -2 paused, 1 pending
            if (status == 3) {
                // An active task gets this manager's listener back, so its later callbacks reach
                // the playback and notifier code here.
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }

                new StringBuilder().append(direction).append("FileDownloadStatus.progress ").append(message.downloadId)
                        .append(" , serverId= ").append(message.serverId);
                message.paused = false;
                ta.setListener(downloadListener);

                return;
            } else if (status == -2) {

                logDownloadStatus = " paused " + message.downloadId;
                // A paused task is reported with code 8, the same code used for missing files.
                message.paused = true;
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                new StringBuilder().append(direction).append(logDownloadStatus)
                        .append(" , serverId= ").append(message.serverId);
                SmsApp.getClientConfig().post(new Frame((byte) 8, message.serverId));
                return;

            } else if (status == 1) {
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }

                new StringBuilder().append(direction).append("FileDownloadStatus.pending ")
                        .append(message.downloadId)
                        .append(" , serverId= ").append(message.serverId);
                // A pending task also gets the listener back, and the task itself is posted so its
                // view can show it.
                message.paused = false;
                ta.setListener(downloadListener);
                SmsApp.getClientConfig().post(new Frame(ta));
                return;
            } else if (message.visible && AudioPlaybackManager.isFileAvailable(message)) {
                message.paused = false;
                if (!"msgImage".equalsIgnoreCase(message.title))
                    SmsApp.getClientConfig().post(new Frame((byte) 7, message.serverId));
                return;
            } else if (!TextUtils.isEmpty(message.contentUri) && !new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(message.contentUri)))).exists() && !new File(StorageHelper.resolvePath(message.contentUri)).exists()) {
                logDownloadStatus = "not exist file " + message.downloadId;
                message.paused = true;
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                new StringBuilder().append(direction).append(logDownloadStatus)
                        .append(" , serverId= ").append(message.serverId);
                SmsApp.getClientConfig().post(new Frame((byte) 8, message.serverId));

                return;

            } else if (TextUtils.isEmpty(message.contentUri) && new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(path)))).exists()) {
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                LogDispatcher.log(TAG, "" + direction + " file exist , Uri will update ," +
                        "downloadId= " + message.downloadId
                        + " , serverId= " + message.serverId);
                MessageController.setMessageTagForServer(message.groupId,
                        Long.valueOf(message.localId).longValue(),
                        "file://" + path);
                message.contentUri ="file://" + path;
                message.visible = true;
                message.paused = false;
                SmsApp.getClientConfig().post(new Frame((byte) 7, message.serverId));
                return;
            } else if (TextUtils.isEmpty(message.contentUri) && new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(sentPath)))).exists()) {
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                LogDispatcher.log(TAG, "" + direction + " file exist , Uri Sent will update " +
                        ",downloadId= " + message.downloadId
                        + " , serverId= " + message.serverId);

                MessageController.setMessageTagForServer(message.groupId,
                        Long.valueOf(message.localId).longValue(),
                        "file://" + sentPath);
                SmsApp.getClientConfig().post(new Frame((byte) 7, message.serverId));

                message.contentUri ="file://" + sentPath;
                message.visible = true;
                message.paused = false;
                return;
            } else if (!TextUtils.isEmpty(message.contentUri) && new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(message.contentUri)))).exists()) {
                logDownloadStatus = "(1)already downloaded and exist  " + message.downloadId;
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                new StringBuilder().append(direction).append(logDownloadStatus)
                        .append(" , serverId= ").append(message.serverId);
                SmsApp.getClientConfig().post(new Frame((byte) 7, message.serverId));
                downloadNotifier.removeDownload(message.downloadId);
                message.paused = false;
                return;
            } else if (TextUtils.isEmpty(message.contentUri)) {
                logDownloadStatus = "no uri " + message.downloadId;
                message.paused = true;
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                new StringBuilder().append(direction).append(logDownloadStatus)
                        .append(" , serverId= ").append(message.serverId);
                SmsApp.getClientConfig().post(new Frame((byte) 8, message.serverId));
                return;

            } else {
                // Any remaining case, such as a stored URI that still fails the checks above, is
                // reported as paused, and the URI and URL are logged for diagnosis.
                logDownloadStatus = "else " + message.downloadId;
                message.paused = true;
                if (message.flags == 2) {
                    direction = "right - ";
                } else {
                    direction = "left - ";
                }
                LogDispatcher.log(TAG, "" + direction + logDownloadStatus
                        + " , serverId= " + message.serverId);
                LogDispatcher.log(TAG, "else uri= " + message.contentUri);
                LogDispatcher.log(TAG, "else url= " + message.message);
                SmsApp.getClientConfig().post(new Frame((byte) 8, message.serverId));
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Enqueues an automatic download when the network type and the user's per-type preference
     * allow it. If server ids are passed, the message is reloaded from the database by chat id and
     * the first server id, and the passed object is ignored.
     */
    public void checkAutoDownloadStatus(Message2 thisMessage, long chatId, long... ServerId) {

        try {

            new StringBuilder().append("checkAutoDownloadStatus Thread= ").append(Thread.currentThread().getName());


            if (ServerId.length > 0) {
                thisMessage = MessageController.getMessage2(chatId, ServerId[0]);
                new StringBuilder().append("checkAutoDownloadStatus 2 serverId =").append(ServerId[0]);

            }
            // Nothing is queued in four cases: the message is not paused; its local id is in
            // pendingTimestamps, which is where stopDownload records manual stops; its download id
            // is already a manual download; or it has no URL.
            if (!thisMessage.paused || SmsApp.getInstance().pendingTimestamps.contains(thisMessage.localId)
                    || SmsApp.getInstance().pendingIds.contains(thisMessage.downloadId) ||
                    TextUtils.isEmpty(thisMessage.message)) {
                return;
            }

            // Wi-Fi and mobile data read separate preference keys chosen by the message title, and
            // both default to true. Any other network state queues nothing.
            switch (AppUtils.getAutoDownloadState()) {
                case WIFI:
                    KeyValueDB pref = KeyValueDB.getInstance();

                    if (pref.getBoolean(AutoDownloadWifiType.valueOf(thisMessage.title).key, true)) {
                        try {
                            // The true argument marks the entry as automatic.
                            autoDownloader.enqueue(new RecyclerEntry(thisMessage, true));

                        } catch (Exception e) {
                            LogDispatcher.log("babiDownload", " Error , checkAutoDownloadStatus Wifi= " + e.getMessage());
                        }
                    }
                    break;
                case MOBILE:
                    KeyValueDB pref3 = KeyValueDB.getInstance();

                    if (pref3.getBoolean(AutoDownloadDataType.valueOf(thisMessage.title).key, true)) {
                        try {
                            autoDownloader.enqueue(new RecyclerEntry(thisMessage, true));
                        } catch (Exception e) {
                            LogDispatcher.log("babiDownload", " Error , checkAutoDownloadStatus Wifi= " + e.getMessage());
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            AppUtils.logError(AudioPlaybackManager.class, "checkAutoDownloadStatus");
        }
    }

    /**
     * Creates and starts a download task for a message when a network is available; otherwise it
     * shows a no-internet toast. Any failure while building or starting the task is only logged.
     */
    public void startDownload(final Message2 message, boolean isAutoDownload) {
        AppUtils.ensureReady();
        if (AppUtils.isNetworkAvailable()) {
            try {
                DownloadTask task;
                String reqType = null;

                String fileUrl = null;
                if (message.title.equals("msgFile")) {
                    // For generic files a HEAD request is sent on the calling thread. Its content
                    // type and Content-Disposition header feed the file name guess, so the saved
                    // name can follow the server's name instead of the URL's.
                    URL url = new URL(message.message);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.connect();
                    reqType = connection.getContentType();

                    fileUrl = connection.getHeaderField("Content-Disposition");
                }
                new StringBuilder().append("startDownload: fileName(1)= ").
                        append(URLUtil.guessFileName(message.message, fileUrl, reqType));
                new StringBuilder().append("startDownload: url= ").
                        append(message.message);

                // Sent messages (flags 2) save into the Sent subfolder. For example, folder Music/
                // with guessed name a.mp3 gives base + Music/a.mp3 when received and base +
                // Music/Sent/a.mp3 when sent.
                String path = StorageHelper.getBasePath() + MediaFolder.valueOf(message.title).folder +
                        (message.flags == 2 ? "Sent" + File.separator : "") +
                        URLUtil.guessFileName(message.message, fileUrl, reqType);

                task = DownloadManager.getInstance().createTask(message.message)
                        .setPath(path)
                        .setPriority(AutoDownloadLimit.valueOf(message.title).limit)
                        .setListener(downloadListener);
                new StringBuilder().append("folderType is: ").append(MediaFolder.valueOf(message.title).folder)
                        .append(" , task Path is: ").append(task.getFilePath());
                // Only manual downloads go into pendingIds. That enables auto-play on connect and
                // blocks checkAutoDownloadStatus from queueing the same download again.
                if (!isAutoDownload)
                    SmsApp.getInstance().pendingIds.add(Integer.valueOf(task.getId()));

                // The download id is stored on the message and by identifier in the database
                // before the task starts, so checkDownloadStatus can find the task later.
                MessageController.setMessageStatus(message, task.getId());
                MessageController.setDownloadIdByIdentifier(message.groupId, task.getIdentifier(), task.getId());
                SmsApp app = SmsApp.getInstance();
                int taskId = task.getId();
                // The task map is created lazily and keyed by task id. A later task with the same
                // id replaces the earlier entry.
                if (app.downloadTasks == null) {
                    app.downloadTasks = new SparseArray<>();
                }
                app.downloadTasks.put(taskId, task);
                // The message is attached before start, because the listener casts the task data
                // to Message2 in its callbacks.
                task.setData(message);
                task.start();
                // Audio messages get their target URI right away, so playback can open the file
                // while it is still downloading.
                if (message.title.equals("msgAudio"))
                    message.contentUri = StorageHelper.resolvePath(task.getTargetPath());
            } catch (Exception e) {
                AppUtils.logError(AudioPlaybackManager.class, "startDownload");
            }

        } else {
            // The toast is posted to the UI thread because this method may run on a worker thread.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.strNotifyDontHaveInternet));
                }
            });

        }
    }

    /**
     * Pauses a message's download and reports it as paused with code 8. For a manual stop the
     * local id is recorded in pendingTimestamps, which makes checkAutoDownloadStatus skip the
     * message later. If the stopped audio is the current song, playback stops too.
     */
    public void stopDownload(Message2 message, boolean isAuto) {
        try {
            SmsApp.getClientConfig().post(new Frame((byte) 8, message.serverId));
            DownloadManager.getInstance().pauseDownload(message.downloadId);
            new StringBuilder().append("onMediaPause downloadId= ").append(message.downloadId);
            // A manual download being stopped loses its pending entries, so the connected callback
            // cannot start it. The local id is boxed to Long so a remove on a List removes the
            // value rather than an index.
            if (SmsApp.getInstance().pendingIds.contains(message.downloadId)) {
                SmsApp.getInstance().pendingTimestamps.remove(Long.valueOf(message.localId));
                SmsApp.getInstance().pendingIds.remove(Integer.valueOf(message.downloadId));
            }
            if (!isAuto) {
                SmsApp.getInstance().pendingTimestamps.add(Long.valueOf(message.localId));
            }
            if (message.title.equals("msgAudio") && AudioPlaybackManager.getCurrentMessage().localId == message.localId) {
                stopMedia();
            }
        } catch (Exception e) {
            AppUtils.logError(AudioPlaybackManager.class, "stopDownload");
        }
    }

    /**
     * Starts, switches or toggles playback for a message. Picking the same visible message again
     * toggles pause and resume, while a different message replaces the current song and plays from
     * its saved seek position.
     */
    public void playAudio(Message2 msg) {

        // A message with no valid local id is replaced by the stored copy found through its group,
        // server and local ids.
        if (msg.localId <= 0) {
            msg = MessageController.findMessageLocal(msg.groupId, msg.serverId, msg.localId, false);
        }

        // Opus voice notes go through the native player on old devices or after a MediaPlayer failure
        if (

                (Build.VERSION.SDK_INT < 21 && "msgVoice".equalsIgnoreCase(msg.title) && AudioPlaybackManager.opusTool.isOpusFile(msg.getLocalUri()) > 0)

                        || ("msgVoice".equalsIgnoreCase(msg.title) && fallbackActive)

                ) {
            // Opus path: the MediaPlayer is paused first, so the two players never play together.
            if (getMediaPlayer().isPlaying())
                getMediaPlayer().pause();


            // Same message and already downloaded: pause if OpusPlayer is playing, otherwise
            // resume from the saved position.
            if (getCurrentMessage().localId == msg.localId && getCurrentMessage().visible) {
                if (OpusPlayer.getInstance().isPlaying()) {
                    pause2();
                } else
                    resume();
            } else {
                LogDispatcher.log("CustomeMediaController", "PlayAudio: 1-3");

                // The old song is paused before currentSong changes, so its position is saved into
                // its own mediaSeek.
                pause2();

                MusicPlayerService.currentSong = msg;
                updateInfoText(getCurrentMessage());
                // Cleared so that resume does nothing for the new song until it has itself been
                // paused.
                resumePending = false;

                OpusPlayer opusPlayer = OpusPlayer.getInstance();
                // Any non-zero player state is stopped first, so play starts from a clean player.
                if (opusPlayer.state != 0) {
                    opusPlayer.stop();
                }
                OpusPlayer.getInstance().play(msg.getLocalUri());

                // Seeks to the message's saved position, so a song left part way through continues
                // from there.
                seekTo2(AudioPlaybackManager.getCurrentMessage().mediaSeek);
                SmsApp.getClientConfig().post(new Rank(AudioPlaybackManager.getCurrentMessage().downloadId));

                startProgressUpdates();
            }

        } else {
            final Message2 message = msg;
            new StringBuilder().append("PlayAudio: 1 getMessage().Id=").append(getCurrentMessage().localId).append("   -  msg.Id=").append(msg.localId);
            try {

                if (getCurrentMessage().localId == msg.localId && getCurrentMessage().visible) {
                    if (getMediaPlayer().isPlaying()) {
                        pause2();
                    } else {
                        resume();
                    }
                } else {

                    // The playlist is reloaded when the current song belongs to a chat other than
                    // the open chatroom, or when the list is empty. It is loaded from the chat of
                    // the message being played.
                    if ((getCurrentMessage().groupId != ChatroomCache.getCurrentChatroomId()) || MusicPlayerService.playList.size() == 0) {
                        long chatId = message.groupId;
                        MusicPlayerService.playList.clear();
                        MusicPlayerService.playList = SmsApp.dataManager.loadMessagesByChatId(chatId);
                        // The player steps through the chat's songs, not its other messages.
                        MusicPlayerService.playList.removeIf(m -> !"msgAudio".equals(m.title));
                    }

                    // A message with no content URI does nothing at all: no pause, no switch and
                    // no error.
                    if (!TextUtils.isEmpty(msg.contentUri)) {
                        if (OpusPlayer.getInstance().isPlaying())
                            OpusPlayer.getInstance().pause();

                         // With looping on, the started song is marked finished, so
                         // findNextMessage skips it until clearPlayedFlags runs.
                         if(loopEnabled){
                             msg.finished=true;
                         }
                          pause2();
                        MusicPlayerService.currentSong = msg;
                        updateInfoText(getCurrentMessage());
                        resumePending = false;
                        // The old player is reset, released and then replaced with a fresh instance,
                        // so the listeners set below apply only to the new player.
                        getMediaPlayer().reset();
                        getMediaPlayer().release();
                        mediaPlayer=new MediaPlayer();
                        // The stream type must be set on the fresh player before a data source is
                        // given.
                        getMediaPlayer().setAudioStreamType(earpieceMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);

                        new StringBuilder().append("PlayAudio: mMediaPlayerUri= ").append(getCurrentMessage().getLocalUri());

                        // Non-music messages, and those with serverId 0 or below, play straight
                        // from their local URI. A MediaPlayer error switches all voice playback to
                        // the Opus fallback and replays the message if it is a voice note.
                        if (!AudioPlaybackManager.isAudioMessage()) {
                            // This player has its own error listener. It switches voice playback
                            // to the Opus fallback and clears the current song so that the replay
                            // is treated as a new start. Non-voice messages instead report a
                            // PlaybackError.
                            getMediaPlayer().setDataSource(getCurrentMessage().getLocalUri());
                            getMediaPlayer().prepareAsync();

                            getMediaPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                    LogDispatcher.log("PlayAudio", " onError(2) ,what=" + i + "  extra=" + i1);

                                    fallbackActive = true;
                                    AudioPlaybackManager.clearCurrentMessage();
                                    if ("msgVoice".equalsIgnoreCase(message.title))
                                        playAudio(message);
                                    else
                                        SmsApp.getClientConfig().post(new PlaybackError(message.downloadId));

                                    // Returning false from onError makes MediaPlayer call the
                                    // completion listener, so the completion handling also runs
                                    // after an error.
                                    return false;
                                }
                            });
                        } else if (!getCurrentMessage().visible && !TextUtils.isEmpty(message.contentUri)) {

                            // A music message that is still downloading is opened from a file
                            // descriptor on workerHandler and retried every second while opening
                            // fails. With retryCount at 0, the 21st failure pushes it above 20,
                            // resets it to 0 and stops retrying.
                            workerHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        new StringBuilder().append("PlayAudio: 4.5 -  path= ").append(message.contentUri.replace("file://", ""));
                                        FileInputStream fis = new FileInputStream(message.contentUri.replace("file://", ""));

                                        getMediaPlayer().setDataSource(fis.getFD());
                                        getMediaPlayer().prepareAsync();
                                    } catch (Exception e) {
                                        LogDispatcher.log(logTag, "streamException= " + e.getMessage());

                                        if (++retryCount > 20) {
                                            retryCount = 0;
                                        } else
                                            workerHandler.postDelayed(this, 1000);

                                    }
                                }
                            });

                            // While the download is unfinished, each player error replays the
                            // message after one second, until the shared counter reaches 20. The
                            // counter is shared with the other retry paths.
                            getMediaPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                    LogDispatcher.log("PlayAudio", " onError ,what=" + i + "  extra=" + i1);
                                    if (!getCurrentMessage().visible) {
                                        if (++retryCount < 20) {
                                            workerHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    playAudio(message);
                                                }
                                            }, 1000);
                                        }
                                    }
                                    return false;
                                }
                            });
                        } else {
                            // A finished music download plays straight from its local URI.
                            getMediaPlayer().setDataSource(getCurrentMessage().getLocalUri());
                            getMediaPlayer().prepareAsync();
                        }

                        // Preparation is asynchronous, so seeking, starting, progress updates and
                        // the completion listener are all set up only once the player is prepared.
                        getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                new StringBuilder().append("(6) , MediaSeek= ").append(getCurrentMessage().mediaSeek);
                                seekTo2(getCurrentMessage().mediaSeek);
                                getMediaPlayer().start();
                                startProgressUpdates();


                                getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                        // Music completion counts as real only if the download
                                        // finished or the position reached the duration. Otherwise
                                        // the end came early because the file was still growing.
                                        if (AudioPlaybackManager.isAudioMessage()) {

                                            if (getCurrentMessage().visible || AudioPlaybackManager.this.getCurrentPosition2() >= getMediaPlayer().getDuration()) {
                                                // The nextMusic preference, default true, decides
                                                // between moving to the next song and stopping the
                                                // service.
                                                if (KeyValueDB.getInstance().getBoolean("nextMusic", true)) {
                                                    getCurrentMessage().setMediaSeek(0);
                                                    // Progress callbacks are dropped before switching,
                                                    // so the old loop does not report on the new song.
                                                    mainHandler.removeCallbacksAndMessages(null);
                                                    playNeighbor(">");
                                                } else {
                                                    mainHandler.removeCallbacksAndMessages(null);
                                                    getCurrentMessage().setMediaSeek(0);
                                                    if (AppUtils.isServiceRunning(MusicPlayerService.class)) {
                                                        SmsApp.appContext.stopService(serviceIntent);
                                                    }
                                                    new StringBuilder().append("MediaPlayerStop() ").append(isPlayingNow());
                                                    stopMedia();
                                                }
                                            } else {
                                                // the file may still be downloading, retry from the current position
                                                if (++retryCount < 20) {
                                                    workerHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            message.setMediaSeek(AudioPlaybackManager.this.getCurrentPosition2());
                                                            playAudio(message);
                                                        }
                                                    }, 1000);
                                                }
                                            }
                                        } else {
                                            // Voice notes and other non-music messages stop and
                                            // post an Offset event when they finish.
                                            new StringBuilder().append("MediaPlayerStop() ").append(isPlayingNow());
                                            SmsApp.getClientConfig().post(new Offset(getCurrentMessage().downloadId));
                                            stopMedia();
                                        }
                                    }
                                });
                                // Only music messages run the foreground service and the
                                // play/pause title events.
                                if (AudioPlaybackManager.isAudioMessage()) {
                                    SmsApp.appContext.startService(serviceIntent);
                                    SmsApp.getClientConfig().post(new Title("play"));
                                }
                                SmsApp.getClientConfig().post(new Rank(getCurrentMessage().downloadId));
                            }
                        });
                    }
                }
            } catch (Exception e) {

                // On the first exception the player switches to the fallback and replays once with
                // currentSong cleared. The fallback changes the player only for msgVoice messages,
                // so other titles retry on MediaPlayer, and a second failure posts PlaybackError
                // and stops the player.
                LogDispatcher.log("PlayAudio", "Exception=" + e.getMessage());

                // retry once through the opus fallback
                if (!fallbackActive) {

                    fallbackActive = true;
                    MusicPlayerService.currentSong = null;
                    playAudio(msg);

                } else {
                    SmsApp.getClientConfig().post(new PlaybackError(getCurrentMessage().downloadId));
                    stopPlayer();
                }

            }
        }
    }


    /**
     * Replays the current message on the existing player, which is reset rather than replaced. It
     * seeks to the message's stored mediaSeek, and on completion it only stops and posts Offset,
     * with no move to the next song.
     */
    public void playAudioAgain(int mediaSeek) {
        AppUtils.ensureReady();
        LogDispatcher.log(logTag, "PlayAudioAgain: mediaSeek= " + mediaSeek + " currentSeek=" + getMediaPlayer().getCurrentPosition());
        try {
            getMediaPlayer().reset();
            getMediaPlayer().setAudioStreamType(
                    earpieceMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC
            );
            new StringBuilder().append("PlayAudio: mMediaPlayerUri= ").append(getCurrentMessage().getLocalUri());
            getMediaPlayer().setDataSource(getCurrentMessage().getLocalUri());
            getMediaPlayer().prepareAsync();
            getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    new StringBuilder().append("PlayAudio: 6  seek=").append(getCurrentMessage().mediaSeek);
                    seekTo2(getCurrentMessage().mediaSeek);
                    getMediaPlayer().start();

                    getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopMedia();
                            SmsApp.getClientConfig().post(new Offset(getCurrentMessage().downloadId));

                        }
                    });
                    SmsApp.getClientConfig().post(new Rank(getCurrentMessage().downloadId));
                }
            });

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    /**
     * The player is reset, and the current song, display text and handler callbacks cleared, only
     * while the MediaPlayer is playing. resumePending is cleared in every case.
     */
    public void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            MusicPlayerService.currentSong = null;
            currentUri = null;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            if (mainHandler != null)
                mainHandler.removeCallbacksAndMessages(null);
        }
        resumePending = false;
    }

    /**
     * ">" moves forward and any other string moves back. The neighbour finders never return null;
     * when there is no neighbour they return a placeholder message or the current one.
     */
    public void playNeighbor(String direction) {
        Message2 message = null;
        if (direction.equals(">")) {
            message = findNextMessage();
        } else {
            message = findPreviousMessage();
        }
        // A neighbour is played only if both it and the current song have positive server ids. The
        // Version2 event is posted 300 ms later with whatever download id is current by then,
        // normally the new song's.
        if (message.serverId > 0) {

            new StringBuilder().append("next serverId= ").append(getCurrentMessage().serverId);

            if (getCurrentMessage().serverId > 0) {
                playAudio(message);
                SmsApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SmsApp.getClientConfig().post(new Version2(getCurrentMessage().downloadId));
                    }
                }, 300);
            }
        } else if (!getMediaPlayer().isPlaying()) {
            // With no valid neighbour, playback is stopped only if the player is already idle, and
            // the end is reported with Offset.
            stopMedia();

            SmsApp.getClientConfig().post(new Offset(getCurrentMessage().downloadId));
        }
    }


    /**
     * Builds the display text. Music messages use the cached info filled by getMusicInfo. Other
     * messages use the "me" string for sent messages, or else the sender (empty if unknown),
     * followed by a space and the display date.
     */
    private void updateInfoText(Message2 msg) {

        try {
            String info = "";
            if (AudioPlaybackManager.isAudioMessage()) {

                MessageController.getMusicInfo(msg);

                setCurrentUri(msg.getCachedInfo().infoText);

            } else {
                info = getCurrentMessage().flags == 2 ? SmsApp.appContext.getString(R.string.message_me)
                        : (TextUtils.isEmpty(getCurrentMessage().sender) ? "" : getCurrentMessage().sender);
                setCurrentUri(info + " " + getCurrentMessage().getDisplayDate(true));
            }

        } catch (
                Exception e)

        {

            AppUtils.logError(AudioPlaybackManager.class, "onBindViewHolder -> music left server info");
        }
    }

    /**
     * In Opus mode the PCM offset is divided by 48; for example, an offset of 96000 gives 2000.
     * Otherwise the MediaPlayer position is returned as is.
     */
    public int getCurrentPosition2() {
        if (isUsingOpus())
            return (int) (OpusPlayer.getInstance().opusTool.getPcmOffset() / 48);
        else {
            new StringBuilder().append("getCurrentPosition()= ").append(getMediaPlayer().getCurrentPosition());
            AppUtils.ensureReady();
            return getMediaPlayer().getCurrentPosition();
        }
    }

    /**
     * Integer percentage of position over duration; for example, 30000 of 120000 gives 25. Any
     * exception, including division by a zero duration, yields 0.
     */
    public int getProgressPercent() {
        int pg = 0;
        try {
            pg = (getCurrentPosition2() * 100) / getDuration2();
        } catch (Exception e) {
        }
        return pg;
    }

    /**
     * Branches on isUsingOpus like getCurrentPosition2, so position and duration always come from
     * the same player.
     */
    public int getDuration2() {
        if (isUsingOpus())
            return (int) OpusPlayer.getInstance().opusTool.a();
        else
            return getMediaPlayer().getDuration();
    }

    /**
     * Asks whichever player isUsingOpus currently selects.
     */
    public boolean isPlayingNow() {
        return isUsingOpus() ? OpusPlayer.getInstance().isPlaying() : getMediaPlayer().isPlaying();
    }

    /**
     * Evaluated again from the current song on every call, so replacing currentSong can change
     * which player the other methods address. An Opus voice note counts only below API 21, or on
     * any level once fallbackActive is set.
     */
    private static boolean isUsingOpus() {
        return (
                ((Build.VERSION.SDK_INT < 21) && "msgVoice".equalsIgnoreCase(getCurrentMessage().title) && AudioPlaybackManager.opusTool.isOpusFile(getCurrentMessage().getLocalUri()) > 0)

                        || ("msgVoice".equalsIgnoreCase(getCurrentMessage().title) && fallbackActive)

        );
    }

    /**
     * The error listener is removed before stopping, so stop and reset cannot trigger the fallback
     * replay. The MediaPlayer is stopped and reset only if it is playing, and the service is
     * stopped on that branch whatever the player state.
     */
    public void stopMedia() {

        resumePending = false;

        if (isUsingOpus()) {
            OpusPlayer.getInstance().stop();
        } else {

            if (mediaPlayer != null) {

                getMediaPlayer().setOnErrorListener(null);
                if (getMediaPlayer().isPlaying()) {
                    getMediaPlayer().stop();
                    getMediaPlayer().reset();
                }
            }

            if (AppUtils.isServiceRunning(MusicPlayerService.class))
                SmsApp.appContext.stopService(serviceIntent);
        }

        // Seek, threshold, progress callbacks and the current song are reset only for messages
        // with a download id. With id 0 the current song stays set.
        if (getCurrentMessage().downloadId != 0) {
            getCurrentMessage().setMediaSeek(0);
            getCurrentMessage().threshold = 0;
            mainHandler.removeCallbacksAndMessages(null);
            SmsApp.getClientConfig().post(new Depth(getCurrentMessage().downloadId));

            MusicPlayerService.currentSong = null;
        }
    }


    /**
     * Saves the position into the current song's mediaSeek before pausing, so resume and seekTo2
     * can restart from there. Nothing changes on the player if it is not playing.
     */
    public void pause2() {

        AppUtils.ensureReady();

        if (isUsingOpus()) {
            if (OpusPlayer.getInstance().isPlaying()) {
                resumePending = true;
                getCurrentMessage().setMediaSeek(getCurrentPosition2());
                OpusPlayer.getInstance().pause();
            }
        } else {

            if (getMediaPlayer().isPlaying()) {
                resumePending = true;
                getCurrentMessage().setMediaSeek(getCurrentPosition2());
                getMediaPlayer().pause();
                if (AudioPlaybackManager.isAudioMessage())
                    SmsApp.getClientConfig().post(new Title("pause"));
            }


        }
        // Progress updates stop and the Priority event is posted only for messages with a download
        // id.
        if (getCurrentMessage().downloadId != 0) {
            mainHandler.removeCallbacksAndMessages(null);
            SmsApp.getClientConfig().post(new Priority(getCurrentMessage().downloadId));
        }
        // isPaused follows resumePending, so calling pause2 when nothing is playing keeps whatever
        // pending state an earlier pause left.
        isPaused = resumePending;
    }

    /**
     * Restarts only after a pause2 that actually paused something. It seeks back to the saved
     * position and applies the stream type again, because earpieceMode may have changed in
     * between.
     */
    public void resume() {
        isPaused = false;
        if (isUsingOpus()) {
            if (resumePending) {
                resumePending = false;
                seekTo2(getCurrentMessage().mediaSeek);
                OpusPlayer.getInstance().resume();
            }
        } else {
            if (resumePending) {
                resumePending = false;

                seekTo2(getCurrentMessage().mediaSeek);
                getMediaPlayer().setAudioStreamType(
                        !earpieceMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL
                );
                getMediaPlayer().start();
                LogDispatcher.log("onStopTracking", "    getMessage().mediaSeek=" + getCurrentMessage().mediaSeek);

                if (AudioPlaybackManager.isAudioMessage())
                    SmsApp.getClientConfig().post(new Title("play"));
            }
        }

        // Progress updates and the Rank event start for any message with a download id, even if
        // nothing was resumed; the progress loop then ends on its first run while nothing plays.
        if (getCurrentMessage().downloadId != 0) {

            startProgressUpdates();
            SmsApp.getClientConfig().post(new Rank(getCurrentMessage().downloadId));
        }
    }

    /**
     * OpusPlayer receives progress times 1000 while MediaPlayer receives it as an int; for
     * example, 1500.7 becomes 1500000 for Opus and 1500 for MediaPlayer. The value is then stored
     * as the current song's mediaSeek.
     */
    public void seekTo2(float progress) {
        if (isUsingOpus()) {
            OpusPlayer.getInstance().seek(progress * 1000);
        } else
            getMediaPlayer().seekTo((int) progress);

        if (getCurrentMessage() != null) {
            getCurrentMessage().setMediaSeek(progress);
        }
    }

    /**
     * The runnable posts a Scale event with the position and reposts itself every 20 ms, about 50
     * times a second, while something plays. It ends on the first run that finds playback stopped,
     * and exceptions end it silently.
     */
    public void startProgressUpdates() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    if (isPlayingNow()) {
                        SmsApp.getClientConfig().post(new Scale(getCurrentMessage().downloadId, AudioPlaybackManager.this.getCurrentPosition2()));
                        new StringBuilder().append("(1)downloadId=").append(getCurrentMessage().downloadId)
                                .append("   progress=").append(AudioPlaybackManager.this.getCurrentPosition2());
                        mainHandler.postDelayed(this, 20);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Removes every callback on mainHandler, not just the progress runnable.
     */
    public void stopProgressUpdates() {
        new StringBuilder().append("currentSeek=").append(getCurrentPosition2());
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The progress loop is posted before the seek, and since posted runnables run later on the
     * handler's looper, its first report normally shows the new position.
     */
    public void seekAndRefresh(float progress) {
        startProgressUpdates();
        seekTo2(progress);
    }

    /**
     * These plain accessors hand each call to the numbered variants, which hold the player choice.
     */
    public Message2 getPlayingMessage() {
        return getCurrentMessage();
    }

    public int getPosition() {
        return getCurrentPosition2();
    }

    public int getDuration() {
        return getDuration2();
    }

    public boolean isPlaying() {
        return isPlayingNow();
    }

    /** progress is in milliseconds. */
    public void seekTo(float progress) {
        seekTo2(progress);
    }

    /** progress is in milliseconds; the progress updates start again from there. */
    public void seekToProgress(float progress) {
        seekAndRefresh(progress);
    }

    /** Gets the audio of a newly received message ready: it is downloaded if auto download allows it. */
    public void preloadAudio(Message2 message, long chatId) {
        // No server id is passed, so the message object given here is the one checked and possibly
        // queued.
        if (!isFileAvailable(message)) {
            checkAutoDownloadStatus(message, chatId);
        }
    }

    /**
     * The cast happens before the typed overload's try block, so a non-Message2 argument throws
     * ClassCastException to the caller.
     */
    public void stopDownload(Object message, boolean isAuto) {
        stopDownload((Message2) message, isAuto);
    }

    /**
     * A music message needs a positive server id and the msgAudio title. This decides service use,
     * the title events and the move to the next song on completion.
     */
    public static boolean isAudioMessage() {
        return getCurrentMessage().serverId > 0 && getCurrentMessage().title.equalsIgnoreCase("msgAudio");

    }

    /**
     * Scans from the end for the current song's local id and returns the next entry if it is not
     * finished. For the last entry, get(i + 1) throws; the catch clears all finished flags and
     * wraps to index 0 when shuffle or loop is on, otherwise returns an empty Message2. For
     * example, in a list of three with the current song at index 2, get(3) throws.
     */
    private Message2 findNextMessage() {
        for (int i = MusicPlayerService.playList.size() - 1; i >= 0; i--) {
            if (MusicPlayerService.playList.get(i).localId == MusicPlayerService.currentSong.localId) {
                try {
                    if ((MusicPlayerService.playList.get(i + 1).finished == false))
                        return MusicPlayerService.playList.get(i + 1);
                } catch (Exception e) {

                    clearPlayedFlags();
                    if (shuffleEnabled || loopEnabled) {
                        return MusicPlayerService.playList.get(0);
                    } else break;
                }
            }

        }
        return new Message2();
    }


    /**
     * At index 0, get(-1) throws. With shuffle on the last entry is returned; otherwise playback
     * is paused and the current song itself is returned.
     */
    private Message2 findPreviousMessage() {
        for (int i = MusicPlayerService.playList.size() - 1; i >= 0; i--) {
            if (MusicPlayerService.playList.get(i).localId == MusicPlayerService.currentSong.localId) {
                try {
                    return MusicPlayerService.playList.get(i - 1);

                } catch (Exception e) {
                    if (shuffleEnabled) {
                        return MusicPlayerService.playList.get(MusicPlayerService.playList.size() - 1);
                    } else {
                        pause2();
                        return getCurrentMessage();
                    }
                }

            }

        }
        return new Message2();
    }

    /**
     * Makes every playlist entry selectable again by findNextMessage.
     */
    public static void clearPlayedFlags() {
        for (int i = MusicPlayerService.playList.size() - 1; i >= 0; i--) {
            MusicPlayerService.playList.get(i).finished = false;
        }
    }

    /**
     * Shared by the file-open retry, the error retry and the early-completion retry. Only the
     * file-open path resets it to 0.
     */
    byte retryCount = 0;

}
