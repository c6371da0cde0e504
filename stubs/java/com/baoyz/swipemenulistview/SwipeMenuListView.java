/* Stand-in for baoyz's SwipeMenuListView (not served by any registry): a ListView whose rows, swiped
 * towards the left, slide aside to show a menu of buttons built by the SwipeMenuCreator (hidden while the
 * row is closed, so a touch on the row reaches the row); a tap on a
 * button calls the listener with the row's position, the menu and the button's index. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import unnamed.SwipeMenu;
import unnamed.SwipeMenuCreator;
import unnamed.SwipeMenuItem;

/**
 * Only a leftward swipe opens a menu, and the stub offers no swipe-direction setting, swipe or
 * menu-state listeners, or calls to open or close a row's menu by code. The library has these as
 * setSwipeDirection, setOnSwipeListener, setOnMenuStateChangeListener, smoothOpenMenu and
 * smoothCloseMenu.
 */
public class SwipeMenuListView extends ListView {

    /** Called when a menu button is tapped; returning false closes the row's menu. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mCreator;
    private OnMenuItemClickListener mListener;
    private RowLayout mTouchedRow;
    private RowLayout mOpenRow;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mClosing;
    private final int mSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchedRow = rowAt(ev);
                if (mOpenRow != null && (mOpenRow != mTouchedRow || !mOpenRow.onMenu(mDownX))) {
                    // A touch anywhere but on the open menu only closes it.
                    mOpenRow.close();
                    mOpenRow = null;
                    mClosing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mClosing) {
            mClosing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        if (!mSwiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            mTouchedRow.drag(ev.getX() - mDownX);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSwiping = false;
            if (mTouchedRow.settle()) {
                mOpenRow = mTouchedRow;
            } else if (mOpenRow == mTouchedRow) {
                mOpenRow = null;
            }
        }
        return true;
    }

    private boolean startsSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        if (mTouchedRow != null && mTouchedRow.hasMenu() && Math.abs(dx) > mSlop
                && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    private RowLayout rowAt(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    /** One row: the app's view above its menu, which shows as the view slides to the left. */
    private final class RowLayout extends FrameLayout {
        final LinearLayout menuView;
        SwipeMenu menu;
        View content;
        int position;
        private float mStartTranslation;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
            menuView.setVisibility(INVISIBLE);
            // The menu is built once per row view, and its view type is never set before the
            // creator runs. The library sets the row's item view type on the SwipeMenu first, so a
            // creator there can build different menus for different view types; here it cannot.
            if (mCreator != null) {
                menu = new SwipeMenu(context);
                mCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    menuView.addView(button(context, menu.getMenuItems().get(i), i));
                }
            }
        }

        /**
         * Each button shows only the item's title, background and width, and any icon on the
         * SwipeMenuItem is ignored. The library's menu views also show the item's icon above the
         * title.
         */
        private View button(Context context, SwipeMenuItem item, final int index) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = mListener != null && mListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        close();
                        if (mOpenRow == RowLayout.this) {
                            mOpenRow = null;
                        }
                    }
                }
            });
            return button;
        }

        boolean hasMenu() {
            return menuView.getChildCount() > 0;
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        private int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        boolean onMenu(float x) {
            return x > getWidth() - menuWidth();
        }

        void drag(float dx) {
            float x = Math.max(-menuWidth(), Math.min(0, mStartTranslation + dx));
            content.setTranslationX(x);
            menuView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }

        /** Opens when dragged past half the menu, else closes; true when open. */
        boolean settle() {
            boolean open = content.getTranslationX() < -menuWidth() / 2f;
            if (open) {
                content.animate().translationX(-menuWidth()).setDuration(200);
                mStartTranslation = -menuWidth();
            } else {
                close();
            }
            return open;
        }

        void close() {
            content.animate().translationX(0).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    menuView.setVisibility(INVISIBLE);
                }
            });
            mStartTranslation = 0;
        }

        void reset() {
            content.animate().cancel();
            content.setTranslationX(0);
            menuView.setVisibility(INVISIBLE);
            mStartTranslation = 0;
        }
    }

    /** Wraps the app's adapter so that each row gets its menu. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView
                    : new RowLayout(parent.getContext());
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.position = position;
            row.setContent(mAdapter.getView(position, row.content, row));
            row.reset();
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
