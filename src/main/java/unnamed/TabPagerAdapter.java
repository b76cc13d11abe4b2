/*
 * Supplies a fixed list of fragments and their tab titles to a ViewPager through
 * FragmentPagerAdapter. The same position indexes both the list and the titles array.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private String titles[] = {};

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        // The count comes from the fragment list alone, so titles needs at least this many
        // entries, or getPageTitle throws ArrayIndexOutOfBoundsException.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
