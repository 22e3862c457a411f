/*
 * Shrinks pages toward their inner edge as they leave the center, down to half size one page away.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class ScalePageTransformer implements ViewPager.PageTransformer
{
    private float minScale = 0.5f;

    @Override
    public final void transformPage (View page, float position)
    {
        float scale;
        // Scale is clamped at minScale beyond one page; inside, it falls linearly, e.g. position
        // 0.4 gives 1 − 0.5×0.4 = 0.8.
        if (position <= -1 || position >= 1) {
            scale = minScale;
        }
        else {
            scale = 1 - (1 - minScale) * Math.abs(position);
        }
        // Left pages shrink toward their right edge and others toward their left, keeping the gap
        // between neighbours closed.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
