/*
 * A generic list adapter base that keeps a list of items and a context for its subclasses. Count,
 * item and id lookups come from that list. Adding and clearing change the list in place and then
 * refresh the view. Two helpers inflate layouts through the stored context, one with no parent and
 * one that uses a parent's layout params.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter基类，封装了一些常用的方法
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	/**
	 * Kept by reference, not copied, so add and clear also change the list the caller passed in.
	 */
	private List<T> items;

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	// Context在继承的子类中用得到，谨慎删除
	public Context context;

	/**
	 * 构造方法中传入context，用于加载布局
	 * 
	 * @param context
	 * @param items
	 */
	public BaseAdapter(Context context, List<T> items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * 删除全部item
	 */
	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 添加items
	 * 
	 * @param newItems
	 */
	public void addItems(List<T> newItems) {
		items.addAll(newItems);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 加载View并且返回View
	 * 
	 * @param layoutId
	 */
	public View inflateView(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent, the root's layout attributes are not resolved against any parent.
		View view = inflater.inflate(layoutId, null);
		return view;
	}

	/**
	 * 加载View，使用parent的布局参数，不添加到parent中
	 * 
	 * @param layoutId
	 * @param parent
	 */
	protected View inflateView(int layoutId, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the parent with attach set to false lets the root's layout params resolve
		// against the parent without adding the view; the list adds it later.
		View view = inflater.inflate(layoutId, parent, false);
		return view;
	}
}
