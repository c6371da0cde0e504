/*
 * A dialog for entering a new meter reading and checking it against the previous one. The themed
 * constructor inflates the layout, wires the clicks and installs a text watcher that marks the
 * input with a warning or check icon as it is typed. Confirm either posts the reading to the
 * caller's Handler, or, when it is below the previous reading, swaps the input panel for an
 * inflated error panel. On that panel the user can go back or submit anyway. Each show clears the
 * input and restores the input panel.
 */
package com.belnevio.tatacommunity.utils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;

/**
 * 自定义dialog
 */

@SuppressLint("NewApi")
public class MeterReadCommitDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = MeterReadCommitDialog.class.getSimpleName();
    private Context mContext;
    private EditTextWithDelete mEdit;
    private TextView mConfirm;
    private LayoutInflater mInflater;
    private TextView mMeterReadName;
    private TextView mMeterReadBefore;
    /**
     * Previous reading as a numeric string, compared with float parsing. The text watcher replaces
     * null or empty with "0".
     */
    private String beforeData;  //上期读数
    private RelativeLayout layout_1;
    private RelativeLayout errorLayout;

    /**
     * Inflated lazily by initErrorView and added once into errorLayout, so repeated low
     * submissions reuse the same view and listeners.
     */
    private View errorView;

    /**
     * Receives what=0 with the entered reading as a String in obj, on both the normal confirm path
     * and the error panel's confirm.
     */
    private Handler mHandler;
    private ImageView error;
    private ImageView close;

    private TextView errorCancel;
    private TextView errorConfirm;

    public MeterReadCommitDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized on creation to 85% of the screen width, with the height wrapping the
        // content; for example, a 1080 px wide screen gives 918 px.
        WindowManager wm = getWindow().getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int width = (int)(screenWidth* 0.85);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * Hides the text view when the value is null or empty. It writes to the same view as
     * setBeforeData, so whichever is called last decides its text. Only the themed constructor
     * looks up that view.
     */
    public void setSerialInfo(String serialInfo){
        mMeterReadBefore.setText(serialInfo);
        if (serialInfo == null || "".equals(serialInfo) ){
            mMeterReadBefore.setVisibility(View.GONE);
        }else {
            mMeterReadBefore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the value for the comparisons and shows it after the previous-reading label; the label
     * is always shown, even for null.
     */
    public void setBeforeData(String beforeData){
        this.beforeData = beforeData;
        mMeterReadBefore.setText("上期读数："+beforeData);
    }

    public MeterReadCommitDialog(Context context, int theme,String name,Handler handler) {
        super(context, theme);
        mContext = context;
        mHandler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is set here, not in onCreate, so the setters can reach the views before
        // the dialog is shown.
        setContentView(R.layout.dialog_meterread_commit);

        mInflater = LayoutInflater.from(mContext);
        mMeterReadName = (TextView) findViewById(R.id.dialog_meterread_commit_name);
        mMeterReadName.setText(name);
        mMeterReadBefore = (TextView) findViewById(R.id.dialog_meterread_commit_beforedata);
        layout_1 = (RelativeLayout) findViewById(R.id.dialog_meterread_commit_layout_1);
        errorLayout = (RelativeLayout) findViewById(R.id.dialog_meterread_commit_layout_2);
        close = (ImageView) findViewById(R.id.dialog_meterread_commit_close);
        close.setOnClickListener(this);

        error = (ImageView) findViewById(R.id.dialog_meterread_commit_error);

        mEdit = (EditTextWithDelete) findViewById(R.id.dialog_meterread_commit_edittext);
        mEdit.setDrawableFlag(false);
        mEdit.setContext(mContext);
        // Passes 8 to the custom edit text's setContsSize, whose effect lives in
        // EditTextWithDelete.
        mEdit.setContsSize(8);
        mConfirm = (TextView) findViewById(R.id.dialog_meterread_commit_confirm);
        mConfirm.setOnClickListener(this);

        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        super.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mEdit.setText("");
                errorLayout.setVisibility(View.GONE);
                layout_1.setVisibility(View.VISIBLE);
            }
        });

        mEdit.setListener(new EditTextWithDelete.TextChangeListener() {
            @Override
            public void textChanged(String text) {
                Log.v(TAG,"textChanged..................text----->"+text);
                try {
                    // On empty input the icon is made invisible rather than gone, so its space
                    // stays in the layout.
                    if (mEdit.getText().toString() != null && !"".equals(mEdit.getText().toString())) {
                        if (beforeData == null || "".equals(beforeData)){
                            // Writing "0" into the field also changes later confirm checks, which
                            // will then compare against zero instead of skipping the comparison.
                            beforeData = "0";
                        }
                        // For example, with a previous reading of "120.5", typing "100" shows the
                        // warning icon, while "120.5" or more shows the check icon.
                        if (Float.parseFloat(mEdit.getText().toString()) < Float.parseFloat(beforeData)) {
                            error.setVisibility(View.VISIBLE);
                            error.setBackgroundResource(R.drawable.cb_icon_warning);
                        } else {
                            error.setVisibility(View.VISIBLE);
                            error.setBackgroundResource(R.drawable.cb_btn_checked);
                        }
                    }else {
                        error.setVisibility(View.INVISIBLE);
                    }
                }catch (Exception e){
                    Toast.makeText(mContext,"数据格式不正确！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Toggles from the input panel to the error panel, building the error view on first use.
     */
    private void initErrorView(){
        if (errorView == null){
            errorView = LayoutInflater.from(mContext).inflate(R.layout.dialog_meterread_commit_error,null);
            errorCancel = (TextView)errorView.findViewById(R.id.dialog_meterread_commit_error_cancel);
            errorCancel.setOnClickListener(this);
            errorConfirm = (TextView) errorView.findViewById(R.id.dialog_meterread_commit_error_confirm);
            errorConfirm.setOnClickListener(this);

            errorLayout.addView(errorView);
        }

        if (errorLayout.getVisibility() == View.GONE){
            errorLayout.setVisibility(View.VISIBLE);
        }

        if (layout_1.getVisibility() == View.VISIBLE){
            layout_1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_meterread_commit_close:
                if (this.isShowing()) {
                    dismiss();
                }
                break;

            case R.id.dialog_meterread_commit_confirm:
                // Empty input is rejected with a toast before any parsing.
                if (mEdit.getText().toString() == null || "".equals(mEdit.getText().toString())){
                    Toast.makeText(mContext,"输入读数为空",Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // A null previous reading skips the check and submits directly. A reading
                    // equal to the previous one counts as valid, since only a strictly lower input
                    // opens the error panel.
                    if (beforeData != null && (Float.parseFloat(beforeData) > Float.parseFloat(mEdit.getText().toString()))) {
                        initErrorView();
                    }else {
                        // The dialog stays open after posting; dismissing it is left to the
                        // Handler's owner.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = mEdit.getText().toString();
                        mHandler.sendMessage(message);
                    }
                }catch (NumberFormatException e){
                    Toast.makeText(mContext,"数据格式不正确！",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                break;

            // Going back to the input panel keeps the typed text, so the user can correct it.
            case R.id.dialog_meterread_commit_error_cancel:
                if (errorLayout.getVisibility() == View.VISIBLE){
                    errorLayout.setVisibility(View.GONE);
                }

                if (layout_1.getVisibility() == View.GONE){
                    layout_1.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.dialog_meterread_commit_error_confirm:
                // Submits the lower reading anyway, without rechecking it, and also leaves the
                // dialog open.
                Message message = new Message();
                message.what = 0;
                message.obj = mEdit.getText().toString();
                mHandler.sendMessage(message);
                break;

        }
    }

}
