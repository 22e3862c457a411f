/*
 * Reads the waveform of a holder's voice message from its media URI and, when the reader returns
 * data, has the holder draw it. The stored URI string is decoded, parsed and resolved before
 * reading; any exception is caught and logged under the wavebytes tag.
 */
package unnamed;

import android.net.Uri;

public final class AudioMessageHolder$2 implements Runnable {
    final AudioMessageHolder holder;

    public AudioMessageHolder$2(AudioMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            holder.cell.messageObject.waveBytes = WaveformReader.getInstance().read(AppUtils.resolveUri(Uri.parse(Uri.decode(holder.cell.messageObject.mediaUri))));
            new StringBuilder("serverId=").append(holder.cell.messageObject.serverId).append("    uri=").append(holder.cell.messageObject.mediaUri).append("    waveBytes=").append(holder.cell.messageObject.waveBytes);
            new StringBuilder("msgId=").append(holder.cell.messageObject.userId).append("(2)=").append(holder.cell.messageObject.waveBytes);
            // A null result means there is nothing to draw, so applyWaveData is only handed to
            // runInBackground when data came back.
            if (holder.cell.messageObject.waveBytes != null) {
                AppUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        holder.applyWaveData();
                    }
                });
            }
        } catch (Exception e) {
            LogDispatcher.log("wavebytes", "Exception=" + e.getMessage());
        }
    }
}
