/*
 * Swings each page about its inner edge like a door while cancelling the pager's slide, so the
 * page turns in place.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class DoorPageTransformer implements ViewPager.PageTransformer
{
    @Override
    public final void transformPage (View page, float position)
    {
        float angle = -90f * position;
        float translationX = -position * page.getWidth();
        page.setTranslationX(translationX);
        // Left pages hinge on their left edge and right pages on their right; position -0.5 gives
        // 45 degrees.
        page.setPivotX(position < 0 ? 0f : page.getWidth());
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(angle);
    }
}
