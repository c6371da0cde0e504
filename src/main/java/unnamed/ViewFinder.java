/*
 * Finds child views through a per-container SparseArray cache kept in the container's tag. The tag
 * must be unset or such a cache, and ids that are not found are looked up again on each call.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View container, int id) {
		SparseArray<View> cache = (SparseArray<View>) container.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			container.setTag(cache);
		}
		View view = cache.get(id);
		if (view == null) {
			view = container.findViewById(id);
			if (view != null) {
				cache.put(id, view);
			}
		}
		return (T) view;
	}
}
