package unnamed;

/**
 * Fills the swipe menu of a list row (SwipeMenuListView calls it for each row's menu).
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
