/*
 * Lays rows out vertically: addViewItem only queues a row, and nothing appears until commit()
 * rebuilds the children from the queue, putting a one-pixel grey line between rows and emptying
 * the queue.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnevio.tatacommunity.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical table of rows; rows are collected with addViewItem and shown, with dividers, by
 * commit().
 */
public class UITableView extends LinearLayout {

	private final List<ViewItem> mItems = new ArrayList<ViewItem>();

	public UITableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addViewItem(ViewItem item) {
		mItems.add(item);
	}

	public void commit() {
		// Each commit replaces the previous rows rather than appending, so an empty queue leaves
		// the table empty.
		removeAllViews();
		for (int i = 0; i < mItems.size(); i++) {
			if (i > 0) {
				View line = new View(getContext());
				line.setBackgroundColor(Color.parseColor("#dbdbdb"));
				addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			View row = mItems.get(i).getView();
			// A view can have only one parent, so a row still attached elsewhere is detached
			// before it is added here.
			if (row.getParent() instanceof ViewGroup) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mItems.clear();
	}
}
