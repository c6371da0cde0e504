package com.belnevio.tatacommunity.utils.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.jpush.android.api.JPushInterface;
import unnamed.AppUtils;

/**
 * Picks the do-not-disturb hours (begin, end); the choice is saved with AppUtils.saveNoticeTime,
 * handed to JPush as its silence time and reported to the NoticeTimeListener.
 */
public class NoticeTimeDialog extends AlertDialog {

	public interface NoticeTimeListener {
		void setTime(int beginTime, int endTime);
	}

	private NoticeTimeListener mListener;

	public NoticeTimeDialog(final Context context) {
		super(context);
		setTitle("免打扰时段");
		int[] time = AppUtils.getNoticeTime(context);
		final NumberPicker begin = hourPicker(context, time[0]);
		final NumberPicker end = hourPicker(context, time[1]);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(begin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		layout.addView(end, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		setView(layout);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.saveNoticeTime(context, begin.getValue(), end.getValue());
				JPushInterface.setSilenceTime(context, begin.getValue(), 0, end.getValue(), 0);
				if (mListener != null) {
					mListener.setTime(begin.getValue(), end.getValue());
				}
			}
		});
	}

	private static NumberPicker hourPicker(Context context, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(23);
		picker.setValue(value);
		return picker;
	}

	public void setNoticeTimeListener(NoticeTimeListener listener) {
		mListener = listener;
	}
}
