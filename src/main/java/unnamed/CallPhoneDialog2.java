/*
 * Shows a dialog that displays one phone number and lets the user dial it or cancel. The owner
 * builds it with a prefixType, shows it so onCreate inflates the layout and wires both buttons,
 * then calls setPhoneNumber. Pressing call reads the number back from the text view, strips the
 * label when prefixType is 0, and starts a call through the constructor's context before
 * dismissing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnevio.easemob.chat.R;

public class CallPhoneDialog2 extends Dialog {
    private Context context;
    private TextView phoneNumberView;
    private TextView callButton, cancelButton;
    /**
     * Label put in front of the number when prefixType is 0; callPhone removes it again so only
     * the number reaches the tel: URI.
     */
    private String phonePrefix = "物业电话：";
    private int prefixType;

    public CallPhoneDialog2(Context context, int prefixType) {
        super(context);
        this.context = context;
        this.prefixType = prefixType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call_phone_1);

        bindViews(getWindow().getDecorView());

        // Width is 85% of the display width, truncated to int; for example, a 1080-pixel display
        // gives 918. Height follows the content.
        int width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

    }

    private void bindViews(View view) {
        phoneNumberView = (TextView) view.findViewById(R.id.dialog_call_phone_phonenumber);
        callButton = (TextView) view.findViewById(R.id.dialog_call_phone_call);
        cancelButton = (TextView) view.findViewById(R.id.dialog_call_phone_cancel);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void callPhone() {
        // Reads the displayed text instead of a stored field, so the label added in setPhoneNumber
        // has to be stripped below.
        String phoneNumber = ((TextView) CallPhoneDialog2.this.findViewById(R.id.dialog_call_phone_phonenumber)).getText().toString().trim();
        if (prefixType == 0) {
            phoneNumber = phoneNumber.replaceAll(phonePrefix, "").trim();
        }
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        }
    }

    /**
     * phoneNumberView is only assigned in bindViews during onCreate, so call this after the dialog
     * is shown. Null or empty input leaves the current text unchanged.
     */
    public void setPhoneNumber(String phoneNumber) {
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            if (prefixType == 0) {
                phoneNumberView.setText(phonePrefix + phoneNumber);
            } else {
                phoneNumberView.setText(phoneNumber);
            }

        }
    }
}
