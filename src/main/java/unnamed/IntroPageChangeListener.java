/*
 * Keeps the intro screen's controls in step with the ViewPager. When a page is selected, one of
 * five indicator dots is drawn as selected, only the dots next to it are reset to the plain
 * circle, and the next and skip buttons are shown or hidden. Every view is reached through static
 * accessors on IntroActivity, given the held activity. The scroll and scroll-state callbacks do
 * nothing, so only the final selected position drives the UI.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.IntroActivity;

public final class IntroPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The activity whose buttons and dots are changed on each page selection. It is set once in
     * the constructor and never replaced.
     */
    final IntroActivity activity;

    private IntroPageChangeListener(IntroActivity introActivity) {
        activity = introActivity;
    }

    /**
     * The public constructor only delegates to the private one; the byte argument is neither read
     * nor stored.
     */
    public IntroPageChangeListener(IntroActivity introActivity, byte b) {
        this(introActivity);
    }

    /**
     * Left empty: nothing changes while a page is being dragged, only once a page is selected.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

    }

    /**
     * Each case marks the dot for its own position as selected and resets only the neighbouring
     * dots. The code does not touch dots two or more steps away.
     */
    @Override
    public final void onPageSelected(int position){

        // Example: selecting position 2 makes dot 3 selected and dots 2 and 4 plain circles, and
        // both buttons become visible. Dots 1 and 5 keep their earlier drawables.
        switch (position){
            case 0:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);
                AppUtils.setBackgroundDrawable(IntroActivity.getDot1(activity), AppUtils.getDrawable(R.drawable.v2_indicator_selected));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot2(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                return;
            case 1:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);
                AppUtils.setBackgroundDrawable(IntroActivity.getDot2(activity), AppUtils.getDrawable(R.drawable.v2_indicator_selected));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot1(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot3(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                return;
            case 2:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);
                AppUtils.setBackgroundDrawable(IntroActivity.getDot3(activity), AppUtils.getDrawable(R.drawable.v2_indicator_selected));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot2(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot4(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                return;
            case 3:
                IntroActivity.getNextButton(activity).setVisibility(View.VISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.VISIBLE);
                AppUtils.setBackgroundDrawable(IntroActivity.getDot4(activity), AppUtils.getDrawable(R.drawable.v2_indicator_selected));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot5(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot3(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                return;
            // On the last page (position 4) both buttons become INVISIBLE. Unlike GONE, INVISIBLE
            // still keeps their layout space.
            case 4:
                IntroActivity.getNextButton(activity).setVisibility(View.INVISIBLE);
                IntroActivity.getSkipButton(activity).setVisibility(View.INVISIBLE);
                AppUtils.setBackgroundDrawable(IntroActivity.getDot5(activity), AppUtils.getDrawable(R.drawable.v2_indicator_selected));
                AppUtils.setBackgroundDrawable(IntroActivity.getDot4(activity), AppUtils.getDrawable(R.drawable.v2_indicator_circle));
                break;
            // Positions outside 0 to 4 leave every view as it was.
            default:
                break;
        }
    }

    /**
     * Left empty: the drag, settle and idle states need no UI change here.
     */
    @Override
    public final void onPageScrollStateChanged(int state){

    }
}
