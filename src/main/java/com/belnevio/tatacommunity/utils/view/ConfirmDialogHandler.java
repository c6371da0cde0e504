/*
 * Asks the user to confirm deleting a device, showing the prompt "是否删除<deviceName>？". On OK it
 * sends a Message with what 0 and the device ID as obj to the supplied Handler, then dismisses.
 * Cancel only dismisses. The Handler decides what happens with the ID.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.DeviceInfo3;

public class ConfirmDialogHandler extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView confirmDes;
    private TextView cancel;
    private TextView ok;
    private DeviceInfo3 mData;
    private Handler mHandler;

    public ConfirmDialogHandler(Context context,Handler handler, DeviceInfo3 data) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        this.mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);

        View view = getWindow().getDecorView();
        initView(view);

        // Sets the width to 85% of the display width and lets the height wrap its content.
        int width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void initView(View view) {
        confirmDes = (TextView)findViewById(R.id.confirm_des);
        // mData must not be null. A null deviceName is shown as the text "null".
        confirmDes.setText("是否删除"+ mData.deviceName+"？");

        cancel = (TextView)findViewById(R.id.confirm_cancel);
        ok = (TextView)findViewById(R.id.confirm_ok);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_cancel:
                dismiss();
                break;
            case R.id.confirm_ok:
                // Receivers read what 0 as this confirmation and obj as the ID of the device to
                // delete.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = mData.id;
                mHandler.sendMessage(msg);
                // The message is queued, so the Handler processes it after this dialog is
                // dismissed.
                dismiss();
                break;
        }
    }
}
