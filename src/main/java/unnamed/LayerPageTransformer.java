/*
 * Leaves pages at or left of center sliding normally and holds pages to the right in place, so the
 * outgoing page slides off to reveal the next one.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class LayerPageTransformer implements ViewPager.PageTransformer
{


    @Override
    public final void transformPage (View page, float position)
    {
        int pageWidth = page.getWidth();
        if (position <= 0f) {
            page.setTranslationX(0f);
        }
        else {
            // Cancels the pager's offset for right pages, e.g. position 0.5 on a 1000 px page
            // gives -500.
            float translationX = -pageWidth * position;
            page.setTranslationX(translationX);
        }
    }
}
