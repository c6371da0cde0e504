/* Stand-in for jfeinstein's SlidingMenu (not served by any registry): a view that holds the content
 * view above a menu view behind it. Showing the menu slides the content aside (to the left when the
 * menu is on the RIGHT) so the menu shows in all but the behind offset; a tap on the content part
 * or a back key closes it, and in margin touch mode a drag from the menu's screen edge opens it. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content slides aside by a translation animation to uncover the menu. Mode LEFT_RIGHT falls
 * back to LEFT here, and TOUCHMODE_FULLSCREEN acts like TOUCHMODE_NONE, since only margin mode
 * opens on a drag; the library has a second menu for LEFT_RIGHT and opens from anywhere in
 * full-screen mode.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private static final int ANIMATION_MILLIS = 250;

    private final FrameLayout mMenu;
    private final FrameLayout mContent;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadow;
    private float mFadeDegree;
    private boolean mMenuShowing;
    private float mDownX;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = new FrameLayout(context);
        mMenu.setVisibility(INVISIBLE);
        mContent = new FrameLayout(context);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        layoutMenu();
    }

    /** Puts this menu into the activity's content area, around what that area held. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so SLIDING_WINDOW acts like SLIDING_CONTENT here; the library
        // wraps the window's decor view, action bar included, for SLIDING_WINDOW.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            mContent.addView(child);
        }
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        mContent.removeAllViews();
        mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mMenu.removeAllViews();
        mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        mMode = mode;
        layoutMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        layoutMenu();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        mMenu.setVisibility(VISIBLE);
        // The library darkens the menu by drawing black over it by the fade degree as it slides;
        // this stub instead animates the menu's alpha from 1 - fade degree up to 1.
        mMenu.setAlpha(1 - mFadeDegree);
        mMenu.animate().alpha(1).setDuration(ANIMATION_MILLIS);
        mContent.animate().translationX(openTranslation()).setDuration(ANIMATION_MILLIS);
    }

    public void showContent() {
        mMenuShowing = false;
        mMenu.animate().alpha(1 - mFadeDegree).setDuration(ANIMATION_MILLIS);
        mContent.animate().translationX(0).setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!mMenuShowing) {
                    mMenu.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private int openTranslation() {
        int menuWidth = Math.max(0, getWidth() - mBehindOffset);
        return mMode == RIGHT ? -menuWidth : menuWidth;
    }

    private void layoutMenu() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mMode == RIGHT) {
            lp.leftMargin = mBehindOffset;
        } else {
            lp.rightMargin = mBehindOffset;
        }
        mMenu.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMenuShowing) {
            mContent.animate().cancel();
            mContent.setTranslationX(openTranslation());
        }
    }

    /** Whether x lies on the part of the content that stays in sight while the menu shows. */
    private boolean onVisibleContent(float x) {
        return mMode == RIGHT ? x < mBehindOffset : x > getWidth() - mBehindOffset;
    }

    /** Whether x lies in the edge margin from which a drag opens the menu. */
    private boolean inOpeningMargin(float x) {
        int margin = Math.max(mShadowWidth, (int) (48 * getResources().getDisplayMetrics().density));
        return mMode == RIGHT ? x > getWidth() - margin : x < margin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDragging = mMenuShowing ? onVisibleContent(mDownX)
                    : mTouchModeAbove == TOUCHMODE_MARGIN && inOpeningMargin(mDownX);
            return mMenuShowing && mDragging;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && openedByDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                openedByDrag(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (mMenuShowing && mDragging) {
                    showContent();
                }
                mDragging = false;
                return true;
            default:
                mDragging = false;
                return true;
        }
    }

    /** Opens the menu once a drag that began in the edge margin went far enough towards it. */
    private boolean openedByDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        boolean towardsOpen = mMode == RIGHT ? dx < 0 : dx > 0;
        if (mDragging && !mMenuShowing && towardsOpen
                && Math.abs(dx) > 8 * getResources().getDisplayMetrics().density) {
            mDragging = false;
            showMenu();
            return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadow != null && mShadowWidth > 0 && mMenu.getVisibility() == VISIBLE) {
            int edge = (int) (mMode == RIGHT ? mContent.getRight() + mContent.getTranslationX()
                    : mContent.getLeft() + mContent.getTranslationX());
            int left = mMode == RIGHT ? edge : edge - mShadowWidth;
            mShadow.setBounds(left, 0, left + mShadowWidth, getHeight());
            mShadow.draw(canvas);
        }
    }
}
