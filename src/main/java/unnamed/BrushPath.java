/*
 * Couples a drawing path with the Paint used to stroke it, chosen once by mode at construction:
 * mode 0 gives an anti-aliased, dithered stroke with round joins and caps in the given color and
 * width, and mode 1 gives a stroke of the same shape and width with no color set.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pelbenix.messenger.view.DrawingView;

public final class BrushPath extends Path {
	final DrawingView view;
	public int mode = 0;
	public Paint paint;

	public BrushPath(DrawingView view, int mode, int pathColor, int pathBrushWidth) {
		super();
		this.view = view;
		this.mode = mode;

		// Any mode other than 0 or 1 leaves paint null, so code that draws with this path needs
		// one of those two modes.
		if (mode == 0) {
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setDither(true);
			this.paint.setColor(pathColor);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeJoin(Paint.Join.ROUND);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			this.paint.setStrokeWidth(pathBrushWidth);
		} else if (1 == mode) {
			// eraser: clears the pixels it is drawn over
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeJoin(Paint.Join.ROUND);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			this.paint.setStrokeWidth(pathBrushWidth);
			this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

	}
}
