/*
 * Callback for integer progress; BubbleSeekBarBuilder.apply calls it with fromUser false after it
 * reconfigures a bar.
 */
package unnamed;

public interface ProgressListener2 {
    void onProgressChanged(int progress, boolean fromUser);
}
