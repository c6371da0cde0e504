package com.belnevio.tatacommunity.ui.widget.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口
 */
public interface WheelViewAdapter {
	/**
	 * 根据索引获取View
	 * @param index 索引
	 * @param convertView 复用的View
	 * @param parent 父容器
     */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 需要显示的数量
     */
	int getItemsCount();

	/**
	 * 获取空的View，说白就是创建需要显示的View
     */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册观察者
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
