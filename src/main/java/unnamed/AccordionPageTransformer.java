/*
 * Squeezes each page horizontally as it moves away from the center, so pages fold like an
 * accordion. Both branches cancel the pager's slide with the same translation, so the page stays
 * in place while shrinking toward its outer edge.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class AccordionPageTransformer implements ViewPager.PageTransformer
{
    @Override
    public final void transformPage (View page, float position)
    {
        if (position < 0) {
            page.setTranslationX(position * -page.getWidth());
            page.setPivotX(0);
        }
        else {
            page.setTranslationX(position * -page.getWidth());
            page.setPivotX(page.getWidth());
        }
        // Width falls linearly with distance from the center: position -0.25 gives scaleX 0.75,
        // pinned at the left edge, and ±1 gives 0.
        page.setScaleX(1 - Math.abs(position));
    }
}
