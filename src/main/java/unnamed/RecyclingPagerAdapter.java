/*
 * Fits ViewPager paging to a ListView-style getView contract. Pages removed in destroyItem are
 * kept in a ViewRecycler by type and position, and instantiateItem hands one back to getView as
 * convertView. Types equal to IGNORE_ITEM_VIEW_TYPE are never stored or reused.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // getViewTypeCount is called from the constructor, so an override must not depend on
        // subclass fields; the recycler rejects values below 1.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int viewType = getItemViewType(position);
        View view = null;
        if (viewType != BaseAdapter.IGNORE_ITEM_VIEW_TYPE) {
             view = recycler.getScrapView(position, viewType);
        }
        // convertView is null for an ignored type or an empty pile, and getView must then build
        // the view itself.
        view = getView(position, view, container);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        final int viewType = getItemViewType(position);
        if (viewType != BaseAdapter.IGNORE_ITEM_VIEW_TYPE) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    /**
     * 返回不同的View类型的个数，不同的View需要不同的布局
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * 返回当前位置的view的类型，不同的view类型需要不同的布局
     */
    public int getItemViewType(int i) {
        return 0;
    }


    public abstract View getView(int position, View convertView, ViewGroup parent);
}
