/*
 * Receives the swipe list's row events: opening and closing, clicks on the front or the revealed
 * back, dismissals, reaching either end, choice mode, data changes and row movement.
 */
package unnamed;

/**
 * 侧滑列表（XSwipeListView）的事件回调。各方法默认不做任何事，使用者只覆写关心的事件。
 */
public class SwipeListListener {

	/** 某行完全打开 */
	public void onOpened(int position, boolean toRight) {
	}

	/** 某行完全关闭 */
	public void onClosed(int position, boolean fromRight) {
	}

	/** 开始打开某行 */
	public void onStartOpen(int position, int action, boolean right) {
	}

	/** 开始关闭某行 */
	public void onStartClose(int position, boolean right) {
	}

	/** 点击某行的前景 */
	public void onClickFrontView(int position) {
	}

	/** 点击某行打开后露出的背景 */
	public void onClickBackView(int position) {
	}

	/** 划走删除的行，位置从大到小 */
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/** 滚动到最后一行 */
	public void onLastListItem() {
	}

	/** 滚动到第一行 */
	public void onFirstListItem() {
	}

	/**
	 * Choice-mode events; onChoiceChanged reports one row's position and whether that row is now
	 * selected.
	 */
	public void onChoiceStarted() {
	}

	public void onChoiceChanged(int position, boolean selected) {
	}

	public void onChoiceEnded() {
	}

	/** 列表数据变化 */
	public void onListChanged() {
	}

	/** 某行正在滑动，x 为偏移 */
	public void onMove(int position, float x) {
	}
}
