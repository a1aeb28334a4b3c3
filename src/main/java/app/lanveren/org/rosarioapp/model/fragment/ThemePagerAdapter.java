/*
 * Pager adapter that serves fragments from a list filled through addFragment, so page positions
 * follow the order of the add calls.
 */
package app.lanveren.org.rosarioapp.model.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemePagerAdapter extends FragmentPagerAdapter   {

    List<Fragment> fragments = new ArrayList<>();

    public ThemePagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position beyond the list throws IndexOutOfBoundsException, so every page must be added
        // before the pager asks for it.
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment){
        this.fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
