/*
 * Shows a titleless dialog with a Wi-Fi name field prefilled from VideoActivity.wifiSsid, a
 * password field and two buttons. onCreate inflates the layout and wires the buttons through
 * initView. It then sizes the window to 85% of the display width with a transparent background. OK
 * hands a non-empty password to the confirm listener and dismisses; cancel dismisses and then
 * calls the cancel listener.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.VideoActivity;

public class VideoDialog extends Dialog {
    // 控件
    private EditText ssid,psk;          // edittext
    private Button can,ok;            // button
    // 上下文
    private Context mContext;

    // 监听
    private OnConfirmListener confirmListener;
    /**
     * OnCancelListener here is the nested interface below, which hides the one Dialog inherits
     * from DialogInterface.
     */
    private OnCancelListener   cancelListener;

    public VideoDialog(Context context) {
        super( context );
        mContext= context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The window feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.video_dialog );
        initView(getWindow().getDecorView());
        // 设置窗体大小
        int dialogWidth = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置样式
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

    }

    // dialog 元素初始化
    private void initView( View v){
        ssid = (EditText) v.findViewById( R.id.edit_video_ssid);
        psk =  (EditText) v.findViewById( R.id.edit_video_psk);
        can = (Button) v.findViewById( R.id.btn_video_can );
        ok =  (Button) v.findViewById( R.id.btn_video_ok );

        // 显示wifi名
        ssid.setText(VideoActivity.wifiSsid);

        // button 事件监听
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cancel listener is called without a null check, so set it before the dialog
                // is shown.
                cancelListener.onCancel();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回调，发送输入的密码
                if(!"".equals(psk.getText().toString())){
                    confirmListener.onConfirm(psk.getText().toString());
                }
                dismiss();
            }
        });
    }

    // 对外方法设置确认监听
    public void setConfirmListener(OnConfirmListener listener){
        this.confirmListener = listener;
    }

    // 提供对外的取消监听
    public void setCancelListener(OnCancelListener listener){
        this.cancelListener = listener;
    }

    // 对外暴露的确认按钮监听
    public interface OnConfirmListener{
        public void onConfirm(String input);
    }

    // 对外暴露的取消按钮监听
    public interface OnCancelListener{
        public void onCancel();
    }

}
