package com.belnevio.tatacommunity.ui.widget.wheelview.views;

/**
 * 监听数据变化的接口的Wheel View变化的接口
 */
public interface OnWheelChangedListener {
	/**
	 * 在当前值变化后调用
	 * @param wheel 数值改变的view
	 * @param oldValue 改变前的值
	 * @param newValue 改变后的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
