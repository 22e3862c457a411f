/*
 * Flips pages around a vertical axis, up to 180 degrees at one page away, and hides each page once
 * it has turned past edge-on.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class FlipPageTransformer implements ViewPager.PageTransformer
{

    @Override
    public final void transformPage (View page, float position)
    {
        float rotation = 180f * position;
        float absPosition = Math.abs(rotation);
        // Pages are hidden past 90 degrees, that is beyond half a page from the center, so their
        // mirrored back is never shown.
        float alpha = absPosition > 90f ? 0f : 1f;
        page.setAlpha(alpha);
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(rotation);
    }
}
