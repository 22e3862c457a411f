/*
 * Pager adapter that serves fragments from a caller-supplied list, one page per element.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PaymentStepsAdapter extends FragmentPagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, which is not copied, so its
     * size sets getCount.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public PaymentStepsAdapter(final FragmentManager fm, final List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

}
