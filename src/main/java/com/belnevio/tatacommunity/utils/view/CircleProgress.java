/*
 * Circular gauge that draws a grey full ring, a blue arc and a centred percentage. A worker thread
 * animates the arc from zero up to mProgress. After a 200 ms pause it steps every 15 ms, adding
 * 3.6 degrees and 1 percent per step, and posts a redraw after each step. threadEnable allows only
 * one animation at a time: the ProgressThread constructor clears it and the end of run sets it
 * again. The first pre-draw starts an animation once, and setProgress resets the values and starts
 * a new one only while no animation is running.
 */
package com.belnevio.tatacommunity.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belnevio.tatacommunity.R;

import unnamed.DebugLog;

/***
 * 自定义控件，演示仪表
 */
public class CircleProgress extends View{
    private final static String TAG = CircleProgress.class.getSimpleName();

    private Context mContext;
    /**
     * Volatile because the worker thread reads it as its loop limit.
     */
    private volatile int mProgress;
    private int blackColor = 0x70000000;
    private int whiteColor = 0xddffffff;
    private Paint paint_circle, paint_progress,paint_text;
    /**
     * Size from a dimension resource. The ring inset is one unit and the stroke width is 0.2
     * units.
     */
    private float unitSize ;
    private int mHeight, mWidth;
    private volatile int score_text;
    /**
     * Sweep angle in degrees, with 3.6 per percent, so 100 steps give a full 360-degree circle.
     */
    private volatile float arc_y = 0;
    private static final int[] colors = {0xff00ff00, 0xffffff00, 0xffff0000};
    private volatile boolean threadEnable = true;

    private RectF rectf;

    public CircleProgress(Context context,int progress) {
        super(context);
        this.mContext = context;
        this.mProgress = progress;
        this.init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        this.init();
    }

    @SuppressLint("WrongCall")
	public void init(){
        this.unitSize = getResources().getDimension(R.dimen.historyscore_tb);

        this.paint_text = new Paint();
        if (mProgress == 0 ){
            paint_text.setColor(Color.parseColor("#D2D2D2"));
        }else {
            paint_text.setColor(Color.parseColor("#4199DD"));
        }

        this.paint_circle = new Paint();
        this.paint_circle.setAntiAlias(true);//抗锯齿
        this.paint_circle.setColor(Color.parseColor("#D2D2D2"));//设置颜色

        this.paint_circle.setStrokeWidth(this.unitSize*0.2f);//设置宽度
        this.paint_circle.setStyle(Paint.Style.STROKE);//设置只画线，不填充

        this.paint_progress = new Paint();
        this.paint_progress.setAntiAlias(true);
        this.paint_progress.setColor(Color.parseColor("#4199DD"));
        this.paint_progress.setTextSize(this.unitSize * 6);
        this.paint_progress.setStrokeWidth(this.unitSize*0.2f);
        this.paint_progress.setTextAlign(Paint.Align.CENTER);
        this.paint_progress.setStyle(Paint.Style.STROKE);

        // Runs once before the first draw: it starts the animation unless one is already running, and then removes itself.
        // Returning false skips that one draw pass.
        this.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (threadEnable) {
                    // The ProgressThread constructor starts the thread itself.
                    ProgressThread thread = new ProgressThread();
                }
                CircleProgress.this.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height =this.getHeight();

        //定位矩形所占的位置
        this.rectf = new RectF();
        // Fits a centred square inside the padding of one unit. For example, width 300, height 400
        // and unitSize 10 give a side of 280 and the rectangle (10, 60, 290, 340).
        if (width< height){
            rectf.set(this.unitSize,(height-(width-this.unitSize*2)) / 2,
                    width - this.unitSize,
                    height - (height -(width-this.unitSize*2)) / 2);
        }else {
            rectf.set((width -(height-this.unitSize*2)) / 2, this.unitSize,
                    width - (width- (height-this.unitSize*2)) / 2, height - this.unitSize);
        }

        // The angle -90 starts at the top, and both arcs sweep clockwise.
        canvas.drawArc(this.rectf, -90,360,false,this.paint_circle);
        canvas.drawArc(this.rectf, -90,this.arc_y,false,this.paint_progress);

        if (score_text>0){
            this.paint_text.setColor(Color.parseColor("#4199DD"));
        }else {
            this.paint_text.setColor(Color.parseColor("#D2D2D2"));
        }

        this.paint_text.setTextSize(height/4);
        // paint_text uses the default left alignment, so x is the rectangle's centre minus half
        // the text width.
        int x =(int)this.rectf.left+ ((int)this.rectf.width() >>1) -
                 ((int) this.paint_text.measureText(String.valueOf(this.score_text) +"%") >>1);
        // Centres a box of the text's height vertically, then moves up from its bottom by the
        // font's bottom metric to get the baseline.
        int y = (int) (this.getHeight() - (this.getHeight() - this.getTextHeight())/2-this.paint_text.getFontMetrics().bottom);
        canvas.drawText(String.valueOf(this.score_text) +"%",x,y,this.paint_text);
    }

    private int getTextHeight(){
        return (int)(-this.paint_text.ascent()+this.paint_text.descent());
    }
    public int getFontHeight(float fontSize){
        Paint paint = new Paint();
        paint.setTextSize(fontSize);//此处为要画的字体大小
        //下面的代码为获取自适应的高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Uses descent minus top, which includes space above the ascent, rounds it up and adds 2
        // px.
        return (int)Math.ceil(fm.descent - fm.top) + 2;
    }


    /***
     * 设置进度
     * @param progress
     */
    public synchronized void setProgress(int progress){
        DebugLog.logVerbose(TAG,"progress--------->"+progress);
        if(this.threadEnable) {
            mProgress = progress;
            score_text = 0;
            arc_y = 0;
            ProgressThread thread = new ProgressThread();
            //调用界面刷新函数
            invalidate();
        }
    }


    // 自定义控件的大小适应问题
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the two sizes for both, which keeps the view square.
        int wid= Math.min(this.measure(widthMeasureSpec), this.measure(heightMeasureSpec));
        this.setMeasuredDimension(wid,wid);
    }

    /***
     * 获取宽，高
     * @param measureSpec
     * @return
     */
    private int measure(int measureSpec) {
        int result;

        int model =MeasureSpec.getMode(measureSpec), size = MeasureSpec.getSize(measureSpec);
        // With no size limit the view uses 200 px. AT_MOST and EXACTLY both take the offered size.
        if(model == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = size;
        }

        return result;
    }

    /***
     * 加载进度的线程
     */
    class ProgressThread implements Runnable {
        int count;
        private Thread thread;
        private int state = 0;
        /**
         * The flag is cleared before the thread starts, so any further start is refused until run
         * ends.
         */
        public ProgressThread() {
            threadEnable = false;
            thread = new Thread(this);
            thread.start();
        }

        @Override
        public void run() {
            // count starts at 0 for each thread. A progress of 50 takes 50 steps, about 200 + 750
            // ms, and ends at 180 degrees and "50%". If progress is 0 or less, the loop never
            // runs.
            while (count <mProgress) {
                switch (state) {
                    case 0:
                        try {
                            Thread.sleep(200);
                            state = 1;
                        } catch (InterruptedException e) {
                        }
                        break;
                    case 1:
                        try {
                            Thread.sleep(15);
                            arc_y = arc_y+3.6f;
                            score_text++;
                            count++; //记录
                            // postInvalidate is used because this runs on the worker thread, not
                            // the UI thread.
                            postInvalidate(); //刷新
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
            DebugLog.logVerbose(TAG, "thread break..........");

            // Lets the next setProgress start a new animation.
            threadEnable = true;
        }
    }
}
