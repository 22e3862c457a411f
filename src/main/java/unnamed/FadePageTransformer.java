/*
 * Keeps pages in place and crossfades them, enlarging each one as it fades away from the center.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class FadePageTransformer implements ViewPager.PageTransformer
{
    /**
     * Above 1, so scale grows with distance: position 0.5 gives 1 − (1 − 1.5)×0.5 = 1.25.
     */
    private float minScale = 1.5f;
    private float minAlpha = 0f;

    @Override
    public final void transformPage (View page, float position)
    {
        float translationX = -position * page.getWidth();
        page.setTranslationX(translationX);
        float scaleFactor = 1 - (1 - minScale) * Math.abs(position);
        // Alpha falls linearly to minAlpha: position 0.5 gives 0.5, and ±1 gives 0.
        float alphaFactor = 1 - (1 - minAlpha) * Math.abs(position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        page.setAlpha(alphaFactor);
    }
}
