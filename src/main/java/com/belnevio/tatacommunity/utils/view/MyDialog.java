/*
 * A dialog with two buttons that forwards their clicks to a listener given at construction. The
 * listener tells the buttons apart by view id and decides whether to dismiss. The single-argument
 * constructor sets no listener, so clicks do nothing.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnevio.tatacommunity.R;

public class MyDialog extends Dialog implements View.OnClickListener {

    Context context;
    Button backdialog;
    Button deldialog;
    private LeaveMeetingDialogListener listener;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyDialog(Context context,int theme,LeaveMeetingDialogListener l) {
        super(context,theme);
        this.context = context;
        listener=l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only after this call, because they come from this layout.
        setContentView(R.layout.dialog);

        initViews();
    }

    private void initViews() {
        backdialog = (Button) this.findViewById(R.id.backdialog);
        deldialog = (Button) this.findViewById(R.id.deldialog);
        backdialog.setOnClickListener(this);
        deldialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked view unchanged, without dismissing the dialog itself.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public interface LeaveMeetingDialogListener {
        void onClick(View v);
    }

}
