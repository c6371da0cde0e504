package com.belnevio.tatacommunity.ui.widget.wheelview.views;

/**
 * 监听滚轮滚动状态的接口
 */
public interface OnWheelScrollListener {
	/**
	  * 滚动开始时调用
	  */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束后调用
	 */
	void onScrollingFinished(WheelView wheel);
}
