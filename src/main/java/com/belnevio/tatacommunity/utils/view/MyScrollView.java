/*
 * A ScrollView that reports its vertical scroll offset to a listener, including movement that
 * continues after the finger lifts. Every touch event reports the current offset. On ACTION_UP it
 * starts polling every 5 ms through a Handler, reporting each time, until two samples in a row are
 * equal. lastScrollY is shared between the touch path and the polling loop.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Description: 自定义ScrollView
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;//回调接口
    private Handler handler;
    private int lastScrollY;  //滚动的距离

    public MyScrollView(Context context) {
        this(context, null);
    }


    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Polls the scroll offset and reports each sample. It reschedules only while the offset
        // still changes, so a fling of 100, 140, 160, 160 reports 140, 160 and 160, then stops.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int scrollY = MyScrollView.this.getScrollY();

                //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
                if (lastScrollY != scrollY) {
                    lastScrollY = scrollY;
                    handler.sendMessageDelayed(handler.obtainMessage(), 5);
                }
                if (onScrollListener != null) {
                    onScrollListener.onScroll(scrollY);
                }

            }

        };
    }


    /**
     * 设置滚动接口
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Records the offset here so that the first poll after release compares against the
            // position at release.
            onScrollListener.onScroll(lastScrollY = this.getScrollY());
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Starts polling after release; if nothing moves, the first poll reports once and
                // stops.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 滚动的回调接口
     *
     */
    public interface OnScrollListener {
        /**
         * 回调方法， 返回MyScrollView滑动的Y方向距离
         *
         * @param scrollY
         */
        public void onScroll(int scrollY);
    }


}
