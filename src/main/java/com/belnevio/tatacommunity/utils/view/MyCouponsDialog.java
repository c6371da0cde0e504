/*
 * A dialog that shows one coupon's details and reports a confirm tap with the coupon's publish
 * type and key. onCreate inflates the layout, finds the views and sizes the window, so setValue
 * must come after the dialog has been created, for example after show(). The button calls the
 * registered listener with the data from setValue and then dismisses.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.AppUtils;
import unnamed.Coupon;

/**
 * Shows a coupon's name, amount, scope, minimum spend and end time, and hands its publish type and
 * key to an OnConfirmListener.
 */
public class MyCouponsDialog extends Dialog {
    private Context mContext;
    private TextView tv_coupon_dialog_title,tv_coupon_dialog_money,tv_coupon_dialog_range,tv_coupon_dialog_requirements,tv_coupon_dialog_deta;

    private Button bt_coupon_dialog_onclick;

    private OnConfirmListener onConfirmListener;
    private Coupon mData;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }

    public MyCouponsDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_detail);

        initView(getWindow().getDecorView());

        WindowManager wm = getWindow().getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int width = (int)(screenWidth* 0.85);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Tapping outside cancels the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    private void initView(View view) {
        tv_coupon_dialog_title = ((TextView) view.findViewById(R.id.tv_coupon_dialog_title));
        tv_coupon_dialog_money = ((TextView) view.findViewById(R.id.tv_coupon_dialog_money));
        tv_coupon_dialog_range = ((TextView) view.findViewById(R.id.tv_coupon_dialog_range));
        tv_coupon_dialog_requirements = ((TextView) view.findViewById(R.id.tv_coupon_dialog_requirements));
        tv_coupon_dialog_deta = ((TextView) view.findViewById(R.id.tv_coupon_dialog_deta));

        bt_coupon_dialog_onclick = ((Button) view.findViewById(R.id.bt_coupon_dialog_onclick));

        bt_coupon_dialog_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the dialog stays open. mData comes
                // from the last non-null setValue.
                if (onConfirmListener != null){
                    onConfirmListener.onConfirm(mData.getPublishType(),mData.getPublishKey());
                    dismiss();
                }
            }
        });

    }

    public void setValue(Coupon data){
        // A null coupon leaves both the shown text and the stored data as they were.
        if(data!=null){
            this.mData = data;
            tv_coupon_dialog_title.setText(data.getCouponName());
            tv_coupon_dialog_money.setText(AppUtils.formatPriceNoDecimal(data.getCouponMoney()));
            tv_coupon_dialog_range.setText("使用范围："+data.getPublishName());
            // The minimum order amount is formatted and inserted into a "spend %s to use"
            // requirement sentence.
            tv_coupon_dialog_requirements.setText(String.format("使用要求：满%s元可以使用", AppUtils.formatPriceNoDecimal(data.getOrderLimit())));
            tv_coupon_dialog_deta.setText("过期时间："+data.getEndTime());

        }

    }


    public interface OnConfirmListener{
       void onConfirm(String publishType, String publishKey);
    }
}
