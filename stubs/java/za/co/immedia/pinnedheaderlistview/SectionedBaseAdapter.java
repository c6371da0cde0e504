/* Stand-in for immedia's SectionedBaseAdapter (PinnedHeaderListView is not served by any registry):
 * lays sections out as one list, each section's header row followed by its item rows. */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * The total is recounted on every call by walking all sections. The immedia adapter caches it
     * until notifyDataSetChanged or notifyDataSetInvalidated.
     */
    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0, n = getSectionCount(); section < n; section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /** The section of the list row at this position. */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0, n = getSectionCount(); section < n; section++) {
            int end = start + 1 + getCountForSection(section);
            if (position < end) {
                return section;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** The item's index within its section, or -1 for a section header row. */
    public final int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0, n = getSectionCount(); section < n; section++) {
            int end = start + 1 + getCountForSection(section);
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    /** An item row's item; null for a header row. */
    @Override
    public final Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? null : getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public final long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? -1 : getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? getSectionHeaderView(section, convertView, parent)
                : getItemView(section, inSection, convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    /**
     * The count is fixed at two, one header type and one item type, with no per-section or
     * per-item view types. The immedia adapter returns getItemViewTypeCount plus
     * getSectionHeaderViewTypeCount, which subclasses can override.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }
}
