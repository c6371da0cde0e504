package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a list row shows when it is swiped, in the order they were added (that order is
 * the index handed to the menu click listener).
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
