/*
 * Bridges a platform pinch detector to a ScaleCallback. The constructor gives the detector this
 * object as its listener, so callbacks arrive only once touch events are fed to detector. onScale
 * then forwards to listener, or returns false when none is set.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public final class ScaleGestureHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public ScaleCallback listener;
    public ScaleGestureDetector detector;
    
    public ScaleGestureHandler(Context context) {
        detector = new ScaleGestureDetector(context, this);
    }
    
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        if (listener == null) {
            return false;
        }
        return listener.onScale(this);
    }
}
