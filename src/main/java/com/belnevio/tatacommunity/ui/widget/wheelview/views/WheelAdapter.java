package com.belnevio.tatacommunity.ui.widget.wheelview.views;

/**
 * 自定义滚轮的适配器
 */
public interface WheelAdapter {
	/**
	 * 返回列表的显示和匹配值的数目
	 * @return 列表的大小
	 */
	int getItemsCount();
	
	/**
	 * 返回格式为“文本”的color values
	 * @param index 项的索引    index >= 0 && index < getItemsCount()
	 * @return 列表的项
	 */
	String getItem(int index);

	/**
	 * 返回最长条目的长度缓存目的。事先计算项长度可以提高性能宽度
	 * “getItem(getMaximumLength())”比搜索最长长度更快
	 * @return the maximum length of list items
	 */
	int getMaximumLength();
}
