/*
 * Turns pages around a vertical axis at their shared edge, so neighbouring pages look like faces
 * of a rotating cube.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class CubePageTransformer implements ViewPager.PageTransformer
{
    @Override
    public final void transformPage (View page, float position)
    {
        float angle = 90f * position;
        // Pages right of center turn about their left edge, others about their right edge;
        // position 0.5 gives 45 degrees.
        page.setPivotX(position > 0 ? 0f : page.getWidth());
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(angle);
    }
}
