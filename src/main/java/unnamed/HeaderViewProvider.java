package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Supplies the measured and laid out header view for an adapter position.
 */
public interface HeaderViewProvider {

    View getHeader(RecyclerView parent, int position);

    /** Forgets every header view made so far. */
    void invalidate();
}
