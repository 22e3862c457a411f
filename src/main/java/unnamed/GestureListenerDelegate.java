/*
 * Forwards each gesture callback it overrides to the replaceable delegate field and returns the
 * delegate's result. A GestureDetector can keep this one listener while the handling changes by
 * assigning a new delegate.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureListenerDelegate extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Defaults to a plain SimpleOnGestureListener, whose callbacks do nothing and return false;
	 * setting it to null makes every forwarded callback throw NullPointerException.
	 */
	public GestureDetector.SimpleOnGestureListener delegate = new GestureDetector.SimpleOnGestureListener();

	@Override
	public final void onLongPress(final MotionEvent p0)
	{
		delegate.onLongPress(p0);
	}

	@Override
	public final boolean onScroll(final MotionEvent p0, final MotionEvent p1, final float p2, final float p3)
	{
		return this.delegate.onScroll(p0, p1, p2, p3);
	}

	@Override
	public final boolean onFling(final MotionEvent p0, final MotionEvent p1, final float p2, final float p3)
	{
		return this.delegate.onFling(p0, p1, p2, p3);
	}

	@Override
	public final void onShowPress(final MotionEvent p0)
	{
		this.delegate.onShowPress(p0);
	}

	@Override
	public final boolean onDown(final MotionEvent p0)
	{
		return this.delegate.onDown(p0);
	}

	@Override
	public final boolean onDoubleTap(final MotionEvent p0)
	{
		return this.delegate.onDoubleTap(p0);
	}

	@Override
	public final boolean onDoubleTapEvent(final MotionEvent p0)
	{
		return this.delegate.onDoubleTapEvent(p0);
	}

	@Override
	public final boolean onSingleTapConfirmed(final MotionEvent p0)
	{
		return this.delegate.onSingleTapConfirmed(p0);
	}

	@Override
	public final boolean onSingleTapUp(final MotionEvent p0)
	{
		return this.delegate.onSingleTapUp(p0);
	}
}
