package com.belnevio.tatacommunity.ui.widget.wheelview.views;

/**
 * 监听滚轮点击的接口.
 */
public interface OnWheelClickedListener {
	/**
	 * 当滚轮上某个条目被点击事件被调用
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
