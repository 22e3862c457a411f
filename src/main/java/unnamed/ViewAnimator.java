/*
 * Static helpers that animate one view property from a start value to an end value. Each creates a
 * ValueAnimator lasting 150 ms, attaches an update listener that writes the interpolated value
 * into the view on every frame, and starts it at once. None returns the animator, so the caller
 * cannot cancel or chain a running animation. Colours are blended per ARGB channel by
 * ArgbEvaluator and numbers run through a float range. The tint animation reuses tintDrawable.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewAnimator {

	  /**
	   * With swap, the colour filter is replaced in SRC_IN mode on the given drawable itself, so
	   * every user of that instance changes. Without swap, the drawable is wrapped and mutated so
	   * the tint lands on its own copy of the state, and the returned wrapper, not the argument,
	   * is what must be shown.
	   */
	  public static Drawable tintDrawable(Drawable drawable, @ColorInt int color, boolean swap) {
        if (swap) {
            drawable.clearColorFilter();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
            return drawable;
        }

        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
	  }

	  /**
	   * Start and end are pixel margins. Each frame truncates the float to int and keeps the other
	   * three margins. If the layout params are not MarginLayoutParams, the frames do nothing, yet
	   * the animator still runs its full 150 ms.
	   */
	  public static void animateMarginTop(final View view, int start, int end) {
	    ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
	    valueAnimator.setDuration(150);
	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	      @Override
	      public void onAnimationUpdate(final ValueAnimator animation) {
	        final float animatedValue = (Float) animation.getAnimatedValue();
	        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	          params.setMargins(params.leftMargin, (int) animatedValue, params.rightMargin, params.bottomMargin);
	          view.requestLayout();
	        }
	      }
	    });
	    valueAnimator.start();
	  }

    /**
     * Works like the top-margin animation but writes the left margin, keeping top, right and
     * bottom.
     */
    public static void animateMarginLeft(final View view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float animatedValue = (Float) animation.getAnimatedValue();
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    params.setMargins((int) animatedValue, params.topMargin, params.rightMargin, params.bottomMargin);
                    view.requestLayout();
                }
            }
        });
        valueAnimator.start();
    }

	  /**
	   * Start and end are in pixels, because setTextSize is called with COMPLEX_UNIT_PX; sp values
	   * passed here would be drawn as raw pixels.
	   */
	  public static void animateTextSize(final TextView view, float start, float end) {
	    ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
	    valueAnimator.setDuration(150);
	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	      @Override
	      public void onAnimationUpdate(final ValueAnimator animation) {
	        final float animatedValue = (Float) animation.getAnimatedValue();
	        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
	      }
	    });
	    valueAnimator.start();
	  }

	  /**
	   * Alpha runs from 0 (transparent) to 1 (opaque).
	   */
	  public static void animateAlpha(final View view, float start, float end) {
	    ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
	    valueAnimator.setDuration(150);
	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	      @Override
	      public void onAnimationUpdate(final ValueAnimator animation) {
	        final float animatedValue = (Float) animation.getAnimatedValue();
	        view.setAlpha(animatedValue);
	      }
	    });
	    valueAnimator.start();
	  }

	  /**
	   * ofObject with ArgbEvaluator blends each colour channel, so red to blue passes through
	   * purple rather than through the integers between the two packed values.
	   */
	  public static void animateTextColor(final TextView view, @ColorInt int start, @ColorInt int end) {
	    ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
	    valueAnimator.setDuration(150);
	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	      @Override
	      public void onAnimationUpdate(final ValueAnimator animation) {
	        view.setTextColor((Integer) animation.getAnimatedValue());
	      }
	    });
	    valueAnimator.start();
	  }

	  public static void animateBackgroundColor(final View view, @ColorInt int start, @ColorInt int end) {
	    ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
	    valueAnimator.setDuration(150);
	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	      @Override
	      public void onAnimationUpdate(final ValueAnimator animation) {
	        view.setBackgroundColor((Integer) animation.getAnimatedValue());
	      }
	    });
	    valueAnimator.start();
	  }

    /**
     * Each frame passes the original drawable, not the previous frame's result, to tintDrawable
     * and sets what it returns on the view.
     */
    public static void animateDrawableTint(final Drawable drawable, final ImageView view, @ColorInt int start, @ColorInt int end, final boolean swap) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                view.setImageDrawable(tintDrawable(drawable, (Integer) animation.getAnimatedValue(), swap));
                view.requestLayout();
            }
        });
        valueAnimator.start();
    }


  /**
   * The view must already have layout params, since they are read and changed on each frame. The
   * width is rounded, so 99.6 becomes 100, and setLayoutParams triggers the new layout.
   */
  public static void animateWidth(final View view, float start, float end) {
	  final ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
	  valueAnimator.setDuration(150);
	  valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		  @Override
		  public void onAnimationUpdate(ValueAnimator animation) {
			  final float width = (Float) animation.getAnimatedValue();
			  ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			  layoutParams.width = Math.round(width);
			  view.setLayoutParams(layoutParams);
		  }
	  });
	  valueAnimator.start();
  }


}
