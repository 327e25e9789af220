/*
 * Supplies the four guide pages to a pager. The last position gets the start-button type with its
 * close button, and the rest get the picture type.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class IndicatorFragmentAdapter extends FragmentPagerAdapter {
    protected static final int CONTENT_COUNT = 4;

    public IndicatorFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment pageFragment;

        // Position 3, CONTENT_COUNT - 1, is the only start-button page.
        if (position == CONTENT_COUNT - 1)
            pageFragment = IndicatorFragment.newInstance(IndicatorFragment.TYPE_START_BUTTON, position);
        else
            pageFragment = IndicatorFragment.newInstance(IndicatorFragment.TYPE_PIC, position);

        return pageFragment;
    }

    @Override
    public int getCount() {
        return CONTENT_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages carry no titles.
        return "";
    }
}
