/*
 * Shrinks and dims pages as they move off-center, down to 85 percent size and 70 percent opacity,
 * pulling them back toward the center so the gap stays small. Pages more than one page away are
 * fully transparent.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public
final class ZoomOutPageTransformer implements ViewPager.PageTransformer
{
    private float minScale = 0.85f;
    private float minAlpha = 0.7f;

    @Override
    public final void transformPage (View page, float position)
    {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1) {
            page.setAlpha(0f);
        }
        else if (position <= 1) {
            // Scale falls with distance but never below minScale, e.g. position 0.1 gives 0.9 and
            // position 0.5 gives 0.85.
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            // Margins are the space freed by scaling; shifting by horzMargin minus half of
            // vertMargin moves the shrunk page back toward the center.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;


            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            }
            else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }


            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);


            if (minScale != 1 && minAlpha != 1) {
                // Maps scale onto opacity between minAlpha and 1, e.g. scale 0.9 gives 0.7 +
                // (0.05/0.15)×0.3 = 0.8; the check keeps the division away from zero.
                page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
            }
            else {
                page.setAlpha(1);
            }
        }
        else {
            page.setAlpha(0);
        }
    }
}
