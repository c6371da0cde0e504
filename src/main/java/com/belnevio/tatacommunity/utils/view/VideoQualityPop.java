/*
 * Offers three video quality choices in a popup window. Tapping one reports SUPER_QUALITY,
 * HIGN_QUALITY or STANDARD_QUALITY to the VideoChooseListener and dismisses the popup. initView,
 * run by every constructor, inflates the layout, wires the three labels and measures the content,
 * so callers can read its height through getMeasureHeight before showing the popup.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

public class VideoQualityPop extends PopupWindow{

    private Context mContext;

    // 三种像素
    public final static int SUPER_QUALITY    = 0;  // 超清
    public final static int HIGN_QUALITY     = 1;  // 高清
    public final static int STANDARD_QUALITY = 2;  // 标清

    // 控件
    private TextView quality_1,quality_2,quality_3;

    private VideoChooseListener videoChooseListener;

    // 下边栏高度
    private int mHeight;

    public VideoQualityPop(Context context,VideoChooseListener videoChooseListener){
        super(context);
        mContext = context;
        // The click handlers read this field at click time, so a later call to
        // setVideoChooseListener replaces the listener they use.
        this.videoChooseListener = videoChooseListener;
        initView();
    }

    public VideoQualityPop(Context context,AttributeSet attrs){
        // This constructor leaves the listener unset, so setVideoChooseListener must be called
        // before any option is tapped.
        super(context,attrs);
        mContext = context;
        initView();
    }

    public VideoQualityPop(){
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_video_quality,null);
        setContentView(view);

        quality_1 =(TextView) view.findViewById(R.id.popupwindow_video_quality_1);
        quality_2 =(TextView) view.findViewById(R.id.popupwindow_video_quality_2);
        quality_3 =(TextView) view.findViewById(R.id.popupwindow_video_quality_3);

        quality_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoChooseListener.choose(SUPER_QUALITY);
                dismiss();
            }
        });
        quality_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoChooseListener.choose(HIGN_QUALITY);
                dismiss();
            }
        });
        quality_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoChooseListener.choose(STANDARD_QUALITY);
                dismiss();
            }
        });

        // 计算视图高度
        view.measure(0,0);
        // Measuring with 0, 0 means MeasureSpec.UNSPECIFIED in both directions, so the measured
        // height is the content's natural height, known before the popup is shown.
        mHeight = view.getMeasuredHeight();

        // 获取焦点
        setFocusable(true);
    }

    // 获取下边栏高度
    public int getMeasureHeight(){
        return mHeight;
    }

    // 暴露的设置监听
    public void setVideoChooseListener(VideoChooseListener videoChooseListener){
        this.videoChooseListener = videoChooseListener;
    }

    /**
     * quality is always one of the three constants above: 0, 1 or 2.
     */
    public interface VideoChooseListener{
        public void choose(int quality);
    }
}
