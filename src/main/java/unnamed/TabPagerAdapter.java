/*
 * Pages through Organization tabs, with one BuildingMasterFragment per tab, on top of
 * FragmentPagerAdapter. When a page leaves range, destroyItem hides its fragment instead of
 * detaching it, and instantiateItem shows it again on return. Each step commits its own
 * transaction, and fragments stay in the manager once created.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<Organization> tabs;

    public TabPagerAdapter(FragmentManager fragmentManager, List<Organization> tabs) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only when no fragment for this position is already in the
        // manager.
        return BuildingMasterFragment.newInstance(tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        fragmentManager.beginTransaction().hide((Fragment) object).commit();
    }
}
