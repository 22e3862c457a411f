/*
 * Helpers for the date picker's views: an accessibility announcement guarded by platform-level and
 * null checks, a scale bounce animation, and the length of a month from its index and year.
 */
package unnamed;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public final class PickerUtils
{
	@SuppressLint({"NewApi"})
	public static void announceForAccessibility(final View view, final CharSequence charSequence)
	{
		// Below API 16, or with a null view or text, nothing is announced.
		if ((Build.VERSION.SDK_INT >= 16) && view != null && charSequence != null)
			view.announceForAccessibility(charSequence);
	}

	public static ObjectAnimator createBounceAnimator(final View view, final float n, final float n2)
	{
		// Scale runs from 1 to n at 27.5% of the time, to n2 at 69%, and back to 1, on both axes
		// over 544 ms.
		final Keyframe ofFloat = Keyframe.ofFloat(0.0f, 1.0f);
		final Keyframe ofFloat2 = Keyframe.ofFloat(0.275f, n);
		final Keyframe ofFloat3 = Keyframe.ofFloat(0.69f, n2);
		final Keyframe ofFloat4 = Keyframe.ofFloat(1.0f, 1.0f);
		final PropertyValuesHolder ofKeyframe = PropertyValuesHolder.ofKeyframe("scaleX", ofFloat, ofFloat2, ofFloat3, ofFloat4);
		final PropertyValuesHolder ofKeyframe2 = PropertyValuesHolder.ofKeyframe("scaleY", ofFloat, ofFloat2, ofFloat3, ofFloat4);
		final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, ofKeyframe, ofKeyframe2);
		ofPropertyValuesHolder.setDuration(544L);
		return ofPropertyValuesHolder;
	}

	public static int getDaysInMonth(final int n, final int n2)
	{
		// Months count from 0: indexes 0 to 5 have 31 days, 6 to 10 have 30, and only index 11
		// depends on the year.
		if (n < 6)
			return 31;
		if (n < 11)
			return 30;
		// Last month: 30 days in a leap year, otherwise 29
		long n3 = MathUtils.mod(n2 - 474L, 2820.0);
		n3 = MathUtils.mod((38.0 + (n3 + 474)) * 682.0, 2816.0);
		final boolean b = n3 < 682L;
		if (b)
			return 30;
		return 29;
	}
}
