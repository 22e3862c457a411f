/*
 * Hands its ConvertTask and activity to TranscodeAvtivity.convertVideo on whatever thread runs it;
 * the public constructor's byte argument is ignored and only selects that overload.
 */
package unnamed;

import com.pelbenix.messenger.activity.TranscodeAvtivity;

public final class VideoConvertRunnable implements Runnable{

    private ConvertTask task;
    final TranscodeAvtivity activity;

    private VideoConvertRunnable(TranscodeAvtivity activity1, ConvertTask task1){
        activity = activity1;
        task = task1;
    }

    public VideoConvertRunnable(TranscodeAvtivity activity1, ConvertTask task1, byte b){
        this(activity1, task1);
    }

    @Override
    public final void run() {
        TranscodeAvtivity.convertVideo(activity, task);
    }
}
