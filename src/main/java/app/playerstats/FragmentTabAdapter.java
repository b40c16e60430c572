/*
 * Feeds a pager from two parallel lists. addPage appends a fragment and its title together, so one
 * position indexes both lists. getCount, getItem and getPageTitle all read the lists by that
 * shared index.
 */
package app.playerstats;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private final List fragments = new ArrayList<>();
    private final List titles = new ArrayList<>();

    FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPage(Fragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

}
