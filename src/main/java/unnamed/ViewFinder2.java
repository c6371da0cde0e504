/*
 * Finds child views by id and caches them in a SparseArray stored as the parent view's tag, so
 * repeated lookups skip findViewById. The tag must be null or this cache; any other tag object
 * makes the cast fail.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder2 {
	  public ViewFinder2() { }

	  // 将查找到的子View缓存在contentView的tag中
	  @SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View contentView, int id) {
	    final SparseArray<View> cachedViews;
	    View view;
	    if (contentView.getTag() == null) {
	      cachedViews = new SparseArray<View>();
	      contentView.setTag(cachedViews);
	    } else {
	      cachedViews = (SparseArray<View>) contentView.getTag();
	    }
	    view = cachedViews.get(id);
	    if (view != null)
	      return ((T) view);
	    else {
	      view = contentView.findViewById(id);
	      // Missing views are not cached, so a null result triggers a new findViewById on every
	      // call.
	      if (view != null)
	        cachedViews.put(id, view);
	      return ((T) view);
	    }
	  }
	}
