/*
 * Shows a full-width dialog at the bottom of the screen with either a direction pad or infrared
 * light buttons, plus a cancel button. Each constructor inflates the layout and picks the group
 * from currentDirection, wiring only that group's buttons to this class's onClick. onClick maps
 * the tapped view to a flag constant, passes it to the VideoSettingListener and dismisses.
 * onCreate later sets bottom gravity, the window animation and the width.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

/**
 * 云台控制页面
 */

public class VideoSettingDialog extends Dialog implements View.OnClickListener{

    private static final String TAG = VideoSettingDialog.class.getSimpleName();

    private Context context;

    //云台
    private RelativeLayout role_layout;

    private TextView role_up,role_down,role_left,role_right;

    /**
     * Direction flags are 3 to 6 and infrared flags are 0 to 2, so one onCollect callback can
     * carry either kind without overlap.
     */
    public static final int ROLE_UP    = 0x003;

    public static final int ROLE_DOWM  = 0x004;

    public static final int ROLE_LEFT  = 0x005;

    public static final int ROLE_RIGHT  = 0x006;

    //红外灯
    private RelativeLayout infraled_layout;

    private TextView infraled_manural_open,infraled_manural_close,infraled_auto;

    /**
     * These values also pick the group in initView: INFRALED_AUTO (0) shows the direction pad and
     * INFRALED_MANURAL_OPEN (1) shows the infrared buttons.
     */
    public static final int INFRALED_AUTO   = 0x000;

    public static final int INFRALED_MANURAL_OPEN  = 0x001;

    public static final int INFRALED_MANURAL_CLOSE  = 0x002;


    private TextView cancelBtn;

    /**
     * Without a listener, taps on direction or infrared buttons do nothing, not even dismiss; only
     * cancel always closes the dialog.
     */
    private VideoSettingListener onLabClickListener;



    /**
     * The content is built right away, so the group chosen here stays fixed for this dialog's
     * life.
     */
    public VideoSettingDialog(Context context, int currentDirection) {
        super(context);
        this.context = context;
        initView(currentDirection);
    }

    public VideoSettingDialog(Context context, int themeResId, int currentDirection) {
        super(context, themeResId);
        this.context = context;
        initView(currentDirection);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.BOTTOM);

        getWindow().setWindowAnimations(R.style.share_dialog_style);

        Display mDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mParams = getWindow().getAttributes();

        // Only the width is changed, to the full display width; the height keeps whatever the
        // window attributes already hold.
        mParams.width  = mDisplay.getWidth();

        getWindow().setAttributes(mParams);

    }

    private void initView(int currentDirection) {



        // Inflating with a null parent drops the root's layout params, and the dialog window sizes
        // the content itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_videosetting, null);

        infraled_layout = (RelativeLayout) view.findViewById(R.id.dialog_video_setting_infraled_layout);

        role_layout = (RelativeLayout) view.findViewById(R.id.dialog_video_setting_role_layout);


        // Any value other than 0 or 1 changes neither group's visibility and wires only the cancel
        // button; the button fields of any group not chosen stay null.
        switch (currentDirection){
            case INFRALED_AUTO:
                //显示云台
                role_layout.setVisibility(View.VISIBLE);

                role_up    = (TextView) view.findViewById(R.id.dialog_video_setting_role_up);

                role_down  = (TextView) view.findViewById(R.id.dialog_video_setting_role_down);

                role_left  = (TextView) view.findViewById(R.id.dialog_video_setting_role_left);

                role_right = (TextView) view.findViewById(R.id.dialog_video_setting_role_right);


                // Every button shares this dialog as its click listener, and onClick tells them
                // apart by view id.
                role_up.setOnClickListener(this);

                role_down.setOnClickListener(this);

                role_left.setOnClickListener(this);

                role_right.setOnClickListener(this);

                break;

            case INFRALED_MANURAL_OPEN:

                //红外灯
                infraled_layout.setVisibility(View.VISIBLE);

                infraled_manural_open  = (TextView) view.findViewById(R.id.dialog_video_setting_infraled_manural_open);

                infraled_manural_close = (TextView) view.findViewById(R.id.dialog_video_setting_infraled_manural_close);

                infraled_auto          = (TextView) view.findViewById(R.id.dialog_video_setting_infraled_auto);

                infraled_manural_open.setOnClickListener(this);

                infraled_manural_close.setOnClickListener(this);

                infraled_auto.setOnClickListener(this);

                break;
        }

        cancelBtn = (TextView) view.findViewById(R.id.dialog_video_setting_btn_cancel);


        cancelBtn.setOnClickListener(this);


        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        // The content is set here, before onCreate runs, so the window changes in onCreate apply
        // to a view that is already built.
        setContentView(view);

    }

    public void setVideoSettingListener(VideoSettingListener onLabClickListener) {
        this.onLabClickListener = onLabClickListener;
    }



    @Override
    public void onClick(View v) {
        // Ids from the group that was not chosen never arrive here, because those views have no
        // click listener.
        switch (v.getId()) {

            case R.id.dialog_video_setting_role_up:
                if (onLabClickListener != null) {
                    onLabClickListener.onCollect(ROLE_UP);
                    dismiss();
                }
                break;

            case R.id.dialog_video_setting_role_down:
                if (onLabClickListener != null) {
                    onLabClickListener.onCollect(ROLE_DOWM);
                    dismiss();
                }
                break;

            case R.id.dialog_video_setting_role_left:
                if (onLabClickListener != null) {
                    onLabClickListener.onCollect(ROLE_LEFT);
                    dismiss();
                }
                break;
            case R.id.dialog_video_setting_role_right:
                if (onLabClickListener != null) {
                    onLabClickListener.onCollect(ROLE_RIGHT);
                    dismiss();
                }
                break;
            case R.id.dialog_video_setting_infraled_auto:
                if (onLabClickListener != null) {
                    onLabClickListener.onCollect(INFRALED_AUTO);
                    dismiss();
                }
                break;
            case R.id.dialog_video_setting_infraled_manural_open:
                if (onLabClickListener != null) {
                    onLabClickListener.onCollect(INFRALED_MANURAL_OPEN);
                    dismiss();
                }
                break;
            case R.id.dialog_video_setting_infraled_manural_close:
                if (onLabClickListener != null) {
                    onLabClickListener.onCollect(INFRALED_MANURAL_CLOSE);
                    dismiss();
                }
                break;

            // Cancel closes the dialog without telling the listener.
            case R.id.dialog_video_setting_btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }



    public interface VideoSettingListener {

        /**
         * settingFlag is one of the ROLE_ or INFRALED_ constants declared in this class.
         */
        void onCollect(int settingFlag);

    }
}
