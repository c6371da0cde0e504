/*
 * Shows three tabs, two local photo album pages and one storage-card page for the device in the
 * intent, with a PagerSlidingTabStrip bound to the ViewPager. All fragments are created in
 * onCreate and kept in a SparseArray keyed by tab index. The adapter reads titles and fragments
 * from the activity's own lists, so both must hold the same positions.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceInfo3;
import unnamed.PhotoAlbumFragment;
import unnamed.SdvodPhotoAlbumFragment;

public class PhotoVideoActivity extends FragmentActivity {
    
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Keyed by tab position; getItem returns whatever is stored there, so a position without an
     * entry yields null.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private final static String TAG = PhotoVideoActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video);
        DeviceInfo3 deviceInfo = getIntent().getParcelableExtra("data");
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.photo_video_tab);
        viewPager = (ViewPager) findViewById(R.id.photo_video_viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Title order is tab order: index 0 and 1 are album fragments created with "0" and "1",
        // index 2 is the storage-card fragment.
        tabTitles.add("照片");
        tabTitles.add("视频");
        tabTitles.add("存储卡");
        fragments.put(0, new PhotoAlbumFragment("0"));
        fragments.put(1, new PhotoAlbumFragment("1"));
        fragments.put(2, new SdvodPhotoAlbumFragment(this,deviceInfo));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive from any tab, e.g. on tab 0 both tabs 1 and 2
        // stay loaded.
        viewPager.setOffscreenPageLimit(2);
    }
    
    public class TabPagerAdapter extends FragmentPagerAdapter{
        
        public TabPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            // The tab count comes from the titles list, so every title needs a matching fragment
            // entry.
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "mList.get(position)---->" + tabTitles.get(position));
            return fragments.get(position);
        }
        
    }
}
