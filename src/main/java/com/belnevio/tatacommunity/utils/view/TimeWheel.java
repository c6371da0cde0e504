/*
 * Draws a horizontal scale whose center line marks an integer position, mValue, and lets the user
 * drag it to change that position. onLayout caches the view size. onDraw walks outward from the
 * center, drawing ticks and labels. onTouchEvent and computeScroll add pixel offsets to mMove, and
 * changeMoveAndValue turns whole ticks of that offset into changes of mValue. In the default hour
 * mode each tick is one minute of today, and isMoveEnable stops dragging past the current time. On
 * release, countMoveEnd snaps to a tick and, below the maximum, reports the chosen time to the
 * OnValueChangeListener as a "yyyy-MM-dd HH:mm" string.
 */
package com.belnevio.tatacommunity.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * ClickableViewAccessibility is suppressed because onTouchEvent handles touches itself without
 * calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class TimeWheel extends View {

    private static final String TAG = TimeWheel.class.getSimpleName();

    //刻度文字大小
    private static final int TEXT_SIZE = 13;
    /**
     * Tick spacing in dp for MOD_TYPE_ONE. The same 10 is also the step for short ticks, which are
     * drawn on every value divisible by 10 that does not already get a long tick.
     */
    private static final int ITEM_ONE_DIVIDER = 10;
    /**
     * Tick spacing in dp for the half and hour modes, so at density 3 adjacent ticks are 3 px
     * apart.
     */
    private static final int ITEM_HALF_DIVIDER = 1;

    /**
     * Long and short tick heights in dp; drawScaleLine centers each one vertically in the view.
     */
    private static final int ITEM_MAX_HEIGHT = 40;
    private static final int ITEM_MIN_HEIGHT = 20;

    /**
     * Each mode value is also the long-tick period: a long tick and label every 10 positions in
     * MOD_TYPE_ONE, every 2 in MOD_TYPE_HALF and every 60 (one hour of minutes) in MOD_TYPE_FIVE.
     */
    public final static int MOD_TYPE_ONE = 10;

    public final static int MOD_TYPE_HALF = 2;

    public final static int MOD_TYPE_FIVE = 60;

    private int mWidth;
    private int mHeight;

    private String timeValue = "13:25";  //当前时间


    /**
     * sdr_day formats today's date so that appending " 00:00:00" gives local midnight for
     * sdf_second to parse; sdf_minute formats the time handed to the listener. All three use the
     * default locale and time zone.
     */
    private SimpleDateFormat sdr_day = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDateFormat sdf_minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private SimpleDateFormat sdf_second = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //当前时间所对应的value
    private int mValue = 118;
    //当天最大value
    private int mMaxValue = 1440;

    //监听事件
    private OnValueChangeListener mListener;
    // 刻度模式
    private int mModType = MOD_TYPE_FIVE;

    //每条刻度线的分度值
    private int mLineDivider = ITEM_HALF_DIVIDER;

    // 主要辅助 Scroller 的滚动，使滑动更顺畅
    private Scroller mScroller = new Scroller(getContext());

    /**
     * Created on the first touch event and then kept; every touch event is added to it.
     */
    private VelocityTracker mVelocityTracker;

    // 界面屏幕密度
    private float mDensity;

    // 上一次的 x 轴坐标
    private int mLastX;

    // 移动距离
    private int mMove;

    // 获取允许产生 Fling 事件的最小速率
    private int mMinVelocity;

    /**
     * Density converts the dp constants to pixels in both the drawing and the touch math. The
     * fling threshold is the platform's scaled minimum fling velocity.
     */
    public TimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDensity = getContext().getResources().getDisplayMetrics().density;
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    /**
     * Builds a rounded, horizontal gray-white-gray gradient with a 4 dp dark stroke. As a side
     * effect it sets 4 dp padding on the left, top and right of this view, which moves where
     * drawScaleLine clips and places its ticks.
     */
    private GradientDrawable createBackground() {
        GradientDrawable gradientDrawable = null;

        float mPadding = 4 * mDensity;
        float mCircular = 6 * mDensity;
        // 背影颜色
        int bgColor = Color.parseColor("#FF666666");
        setPadding((int) mPadding, (int) mPadding, (int) mPadding, 0);
        int[] mColorsCenter = new int[]{0xff999999, 0xffffffff, 0xff999999};

        gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                mColorsCenter);

        gradientDrawable.setCornerRadius(mCircular);
        gradientDrawable.setStroke((int) mPadding, bgColor);

        return gradientDrawable;
    }

    /**
     * MOD_TYPE_HALF doubles the value and the maximum, so each unit spans two 1 dp ticks and
     * labels show position/2; for example, value 7 becomes position 14, labelled 7. MOD_TYPE_ONE
     * keeps both as given, with 10 dp ticks. Any other modType, including MOD_TYPE_FIVE, leaves
     * mode, value and maximum unchanged. The drag state is reset in every case.
     */
    public void initViewParam(int value, int maxValue, int modType) {
        switch (modType) {
            case MOD_TYPE_HALF:
                mModType = MOD_TYPE_HALF;
                //设置每条刻度线的分度值
                mLineDivider = ITEM_HALF_DIVIDER;
                mValue = value * 2;
                mMaxValue = maxValue * 2;
                break;
            case MOD_TYPE_ONE:
                mModType = MOD_TYPE_ONE;
                mLineDivider = ITEM_ONE_DIVIDER;
                mValue = value;
                mMaxValue = maxValue;
                break;
        }

        //重新绘制View
        invalidate();
        mLastX = 0;
        mMove = 0;
        notifyValueChange();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Returns the internal position, so in MOD_TYPE_HALF the result is twice the labelled number.
     */
    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // drawScaleLine and drawMiddleLine read these cached sizes, so any drawing before the
        // first layout sees zero.
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制刻度
        drawScaleLine(canvas);
        //绘制中间线
        drawMiddleLine(canvas);
    }

    /**
     * 绘制刻度线
     */
    private void drawScaleLine(Canvas canvas) {
        //保存当前绘画状态
        canvas.save();
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#70FFFFFF"));
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#70FFFFFF"));
        textPaint.setTextSize(TEXT_SIZE * mDensity);
        textPaint.setStrokeWidth(2);
        int moveWidth = mWidth;
        // The width of one "0" glyph is the unit used both to center labels and to lift the text
        // baseline above the bottom edge.
        float textWidth = Layout.getDesiredWidth("0", textPaint);
        int currrntPotin = 0;

        // Each pass draws one tick on each side of the center. currrntPotin grows by two tick
        // spacings per pass until it passes three view widths; for example, width 300 px at
        // density 3 with 1 dp spacing gives 6 px per pass, 151 passes, and ticks reaching 450 px
        // each way.
        for (int i = 0; currrntPotin <= (moveWidth * 3); i++) {
            int valueTemp = String.valueOf(getLeftHourStr(i)).length();
            // xLeft is the tick for position mValue+i. Subtracting mMove shifts the whole scale by
            // the sub-tick drag remainder, so mMove 2 moves every tick 2 px left.
            float xLeft = (float) (mWidth / 2 - mMove) + (float) mLineDivider * i * mDensity;

            //只绘制可见区域内的刻度
            int paddingRight = getPaddingRight();
            // Ticks whose x plus the right padding reaches the width are skipped, but the loop
            // keeps going so the other side can still draw.
            if ((xLeft + paddingRight) < mWidth) {
                // 绘制整点刻度
                if ((mValue + i) % mModType == 0) {
                    float ystart = getPaddingTop();
                    // The long tick is ITEM_MAX_HEIGHT dp tall and centered; for example, height
                    // 300 px at density 3 gives a 120 px line whose ends are about 90 px from the
                    // top and bottom edges.
                    canvas.drawLine(xLeft, ystart + (mHeight - mDensity * ITEM_MAX_HEIGHT) / 2, xLeft, ITEM_MAX_HEIGHT * mDensity + (mHeight - mDensity * ITEM_MAX_HEIGHT) / 2, paint);

                    switch (mModType) {
                        case MOD_TYPE_ONE:
                            canvas.drawText(String.valueOf(mValue + i), xLeft - ((String.valueOf(mValue + i).length() * textWidth) / 2), getHeight() - textWidth, textPaint);
                            break;
                        case MOD_TYPE_HALF:
                            // countLeftStart shifts one-digit labels by half a digit width and
                            // two-digit labels by a full digit width, so the text sits roughly
                            // centered on the tick.
                            canvas.drawText(String.valueOf((mValue + i) / 2), countLeftStart(mValue + i, xLeft, textWidth), getHeight() - textWidth, textPaint);
                            break;
                        case MOD_TYPE_FIVE:
                            // Hour labels are shifted left by their full character count in digit
                            // widths, so "2:00" starts four digit widths left of its tick.
                            canvas.drawText(getLeftHourStr(i), xLeft - ((valueTemp * textWidth)), getHeight() - textWidth, textPaint);
                            break;
                    }

                } else if ((mValue + i) % ITEM_ONE_DIVIDER == 0) {
                    // 绘制短刻度
                    float ystart = getPaddingTop();
                    canvas.drawLine(xLeft, ystart + (mHeight - ITEM_MIN_HEIGHT * mDensity) / 2, xLeft, ITEM_MIN_HEIGHT * mDensity + (mHeight - ITEM_MIN_HEIGHT * mDensity) / 2, paint);
                }
            }

            // xRight mirrors xLeft for position mValue-i. At i = 0 both sides land on the center
            // position, so that tick is drawn twice.
            float xRight = (float) (mWidth / 2 - mMove) - (float) mLineDivider * i * mDensity;
            int valueRightTemp = String.valueOf(getRightHourStr(i)).length();

            //只绘制可见区域内的刻度
            if (xRight > getPaddingLeft()) {
                // 绘制整点刻度
                if ((mValue - i) % mModType == 0) {
                    float ystart = getPaddingTop();
                    canvas.drawLine(xRight, ystart + (mHeight - mDensity * ITEM_MAX_HEIGHT) / 2, xRight, ITEM_MAX_HEIGHT * mDensity + (mHeight - mDensity * ITEM_MAX_HEIGHT) / 2, paint);

                    switch (mModType) {
                        case MOD_TYPE_ONE:
                            canvas.drawText(String.valueOf(mValue - i), xRight - ((String.valueOf(mValue - i).length() * textWidth) / 2), getHeight() - textWidth, textPaint);
                            break;
                        case MOD_TYPE_HALF:
                            canvas.drawText(String.valueOf((mValue - i) / 2), countLeftStart(mValue - i, xRight, textWidth), getHeight() - textWidth, textPaint);
                            break;
                        case MOD_TYPE_FIVE:
                            canvas.drawText(getRightHourStr(i), xRight - ((valueRightTemp * textWidth)), getHeight() - textWidth, textPaint);
                            break;
                    }

                } else if ((mValue - i) % ITEM_ONE_DIVIDER == 0) {
                    // 绘制短刻度
                    float ystart = getPaddingTop();
                    canvas.drawLine(xRight, ystart + (mHeight - ITEM_MIN_HEIGHT * mDensity) / 2, xRight, ITEM_MIN_HEIGHT * mDensity + (mHeight - ITEM_MIN_HEIGHT * mDensity) / 2, paint);
                }
            }

            // The compound assignment truncates the float step to int on every pass; at density
            // 1.75 the 3.5 px step gives 3, then 6, then 9.
            currrntPotin += mLineDivider * 2 * mDensity;
        }
        // 恢复 Canvas 的状态
        canvas.restore();
    }

    /**
     * Converts position mValue+i to an hour of the day: divide by mModType, wrap into 0-23, and
     * show 0 as "24:00". For example, 118+2 = 120 gives "2:00" and 1440 gives "24:00".
     */
    private String getLeftHourStr(int i) {
        int temp = (mValue + i) / mModType;
        temp = temp % 24;
        if (temp < 0) {
            temp += 24;
        }
        if (temp == 0) {
            return "24:00";
        }
        return String.valueOf(temp) + ":00";
    }

    /**
     * Same mapping for position mValue-i. Negative positions wrap backward: -60 gives -1 and then
     * "23:00", while -30 truncates to 0 and shows "24:00".
     */
    private String getRightHourStr(int i) {
        int temp = (mValue - i) / mModType;
        temp = temp % 24;

        if (temp < 0) {
            temp += 24;
        }
        if (temp == 0) {
            return "24:00";
        }
        return String.valueOf(temp) + ":00";
    }

    /**
     * The parameter hides the field of the same name. Positions under 20 show a one-digit
     * half-value (0 to 9) and shift by half a digit width; other positions shift by a full digit
     * width.
     */
    private float countLeftStart(int mValue, float xLeft, float textWidth) {
        if (mValue < 20) {
            return (xLeft - (1 * textWidth / 2));
        } else {
            return (xLeft - (textWidth * 2 / 2));
        }
    }

    /**
     * 绘制中间线
     */
    private void drawMiddleLine(Canvas canvas) {
        //保存当前绘画状态
        canvas.save();
        //初始化画笔
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // The fixed white line at mWidth/2 marks position mValue, because drawScaleLine places
        // that position's tick there when mMove is 0.
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, paint);
        //恢复canvas状态
        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v(TAG, "onTouchEvent。。。。。。。。。。。。。。");

        boolean ret = false;
        //获取event事件
        int action = event.getAction();

        // 获取手指的 x 轴坐标
        int xPosition = (int) event.getX();

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //停止当前的滚动
                mScroller.forceFinished(true);
                // Stopping a running fling first keeps computeScroll from changing mValue during
                // the new gesture. Resetting mMove makes offsets start fresh from this touch.
                mLastX = xPosition;
                mMove = 0;
                // In hour mode the listener is told that a drag has started, so it must be set
                // before touches arrive in that mode.
                if (mModType == MOD_TYPE_FIVE) {
                    //通知回放界面停止播放
                    mListener.onTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive mMove means the finger moved left, which raises mValue. isMoveEnable
                // refuses the move once mValue is past the current minute of the day.
                if (isMoveEnable()) {
                    mMove += mLastX - xPosition;
                    changeMoveAndValue();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 手指抬起时结束移动
                countMoveEnd();
                // Returning false skips the mLastX update below; countMoveEnd has already reset it
                // to 0.
                return false;
        }
        mLastX = xPosition;
        ret = true;

        return ret;
    }

    /**
     * 根据当前的速率判断是否产生惯性滚动
     */
    private void countVelocityTracker(MotionEvent event) {
        // Velocity is measured in pixels per second. Only a speed above the platform minimum
        // starts a fling, which runs from x 0 with no bounds and is stepped by computeScroll.
        mVelocityTracker.computeCurrentVelocity(1000);//1000 为时间单位
        float xVelocity = mVelocityTracker.getXVelocity();

        if (Math.abs(xVelocity) > mMinVelocity) {
            // 初始化 Scroller
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    /**
     * 改变移动距离及数值
     */
    private void changeMoveAndValue() {
        // Whole ticks in mMove move mValue, and the remainder stays for drawing. For example, at
        // density 3 with 1 dp spacing, mMove 10 px gives 3 ticks and leaves 1 px. The int cast
        // truncates toward zero, so -10 px gives -3 and leaves -1.
        int tMove = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tMove) > 0) {
            // 改变当前数值，通知数值改变监听器及重新绘制界面
            mValue += tMove;
            mMove -= tMove * mLineDivider * mDensity;
            notifyValueChange();
        }
        // The view redraws even without a whole-tick change, so the sub-tick offset keeps
        // following the finger.
        postInvalidate();
    }

    private void countMoveEnd() {
        // Rounds the leftover offset to the nearest tick (2 px at 3 px spacing adds 1). Only the
        // upper end is then clamped, to mMaxValue.
        mValue = Math.round(mMove / (mLineDivider * mDensity)) + mValue;

        if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }

        mLastX = 0;
        mMove = 0;
        notifyValueChange();
        postInvalidate();
        // At the maximum the listener gets moveToLast instead of a time; below it, only hour mode
        // reports the time string.
        if (mValue >= mMaxValue) {
            mListener.moveToLast();
        } else {
            if (mModType == MOD_TYPE_FIVE) {
                mListener.onValueChange(valueToTimeMs());
            }
        }

        Log.v("TimeWheel", "mValue------>" + mValue + "---timemills--->" + valueToTimeMs());

    }


    /**
     * Adds mValue minutes to today's local midnight and formats the result as "yyyy-MM-dd HH:mm".
     * For example, 118 gives today at 01:58, and a negative value lands on the previous day.
     */
    private String valueToTimeMs() {
        //将mValue转化为对应的时间
        //1.以mValue为分钟数来设置当前时间，然后再把time转为time ms
        String timemills;
        if (mValue >= 0) {
            timemills = millsToTime(timeToMills(sdr_day.format(new Date()) + " 00:00:00") + mValue * 60 * 1000);
        } else {
            timemills = millsToTime(timeToMills(sdr_day.format(new Date()) + " 00:00:00") + mValue * 60 * 1000);
        }

        return timemills;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone and returns its epoch
     * milliseconds.
     */
    private long timeToMills(String param) {
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = sdf_second.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(date);
        long timemills = cal.getTimeInMillis();
        return timemills;
    }

    private String millsToTime(long timemills) {
        Date date = new Date(timemills);
        String mTime = sdf_minute.format(date);
        return mTime;
    }

    /**
     * Sets mValue to the whole minutes between today's midnight and the given "yyyy-MM-dd
     * HH:mm:ss" time, so today's date with 13:25:40 gives 805. A time on an earlier day gives a
     * negative value. mMove is left as it was and the listener is not notified.
     */
    public void setTime(String time) {
        mValue = (int) ((timeToMills(time) - timeToMills(sdr_day.format(new Date()) + " 00:00:00")) / (60 * 1000));
        postInvalidate();
    }

    /**
     * Jumps to the current maximum without notifying the listener.
     */
    public void setMaxValue() {
        mValue = mMaxValue;
        postInvalidate();
    }

    /**
     * Uses the minutes since today's midnight as the live upper bound. While mValue is at or below
     * that bound, hour mode raises mMaxValue to it. Once mValue is beyond it, moves are refused
     * and mMaxValue drops to it, so countMoveEnd clamps back on release. Because the check runs
     * before each move, a single move can still carry mValue past the bound.
     */
    private boolean isMoveEnable() {
        boolean flag = true;
        Calendar mcalendar = Calendar.getInstance();
        long timeMills = mcalendar.getTimeInMillis();
        int maxValue = (int) ((timeMills - timeToMills(sdr_day.format(new Date()) + " 00:00:00")) / (60 * 1000));
        Log.v("TimeWheel", "maxValue---->" + maxValue);
        if (mValue <= maxValue) {
            flag = true;
            if (mModType == MOD_TYPE_FIVE && mMaxValue < maxValue) {
                this.mMaxValue = maxValue;
            }
        } else {
            flag = false;
            this.mMaxValue = maxValue;
        }

        return flag;
    }

    private void notifyValueChange() {
        if (mListener != null) {
            if (mModType == MOD_TYPE_ONE) {
            }
            if (mModType == MOD_TYPE_HALF) {
            }
        }
    }

    /**
     * Scroller 继承了 Object ，要实现弹性滑动则需要不断的scoll一小段距离，而View 恰好为我们提供了这样的一个接口 computeScroll()。
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs each frame while the scroller is active. The scroller's x stands in for a finger
        // position, so its offsets go through changeMoveAndValue just like a drag. Reaching the
        // final x snaps the value and reports it through countMoveEnd.
        if (mScroller.computeScrollOffset()) {
            if (mScroller.getCurrX() == mScroller.getFinalX()) { // over
                countMoveEnd();
            } else {
                int xPosition = mScroller.getCurrX();
                mMove += (mLastX - xPosition);
                changeMoveAndValue();
                mLastX = xPosition;
            }
        }
    }

    /**
     * onTouch fires on touch down and onValueChange on release below the maximum, both only in
     * hour mode. moveToLast fires whenever a release reaches the maximum.
     */
    public interface OnValueChangeListener {
        void onValueChange(String time);

        void moveToLast();

        void onTouch();
    }
}
