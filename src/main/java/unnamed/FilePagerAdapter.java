/*
 * Pages through a list of files, with one PhotoViewFragment per file, on top of
 * FragmentPagerAdapter. When a page leaves the pager's range, destroyItem only hides its fragment,
 * and instantiateItem shows it again on return. Each of these steps commits its own transaction,
 * and fragments stay in the manager once created.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.io.File;
import java.util.List;

public class FilePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<File> files;
    public File file;

    public FilePagerAdapter(FragmentManager fragmentManager, List<File> files, File file) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.files = files;
        this.file = file;
    }

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only when no fragment for this position is already in the
        // manager.
        return PhotoViewFragment.newInstance(files.get(position));
    }

    @Override
    public int getCount() {
        return files.size();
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
