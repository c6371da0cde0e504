/*
 * Lays out three NumberPickers for year (ten years back to one ahead), month and day, each
 * starting at today. A listener shared by year and month sets the day maximum to the chosen
 * month's length, so the day never goes past it. The positive button reports the current values,
 * and the negative one only closes the dialog.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year / month / day picker; mode 1 picks a year and month only. The choice goes to the
 * OnDatePickListener as strings, month and day two digits ("2016", "03", "09").
 */
public class DatePickerDialog extends AlertDialog {

	public interface OnDatePickListener {
		void onClick(String date_y, String date_m, String date_d);
	}

	private final NumberPicker mYear, mMonth, mDay;
	private OnDatePickListener mListener;

	public DatePickerDialog(Context context) {
		super(context);
		Calendar now = Calendar.getInstance();
		// If the current year is Y, the range runs from Y-10 to Y+1.
		mYear = picker(context, now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR) + 1, now.get(Calendar.YEAR));
		// Calendar months are 0-based, so adding 1 gives the picker's 1 to 12.
		mMonth = picker(context, 1, 12, now.get(Calendar.MONTH) + 1);
		mDay = picker(context, 1, 31, now.get(Calendar.DAY_OF_MONTH));
		LinearLayout layout = new LinearLayout(context);
		for (NumberPicker p : new NumberPicker[] { mYear, mMonth, mDay }) {
			layout.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		NumberPicker.OnValueChangeListener clampDay = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				// Day 1 keeps the set year and month from rolling into the next month, as day 31
				// would in a 30-day month. getActualMaximum then gives 28 or 29 for February, and
				// the picker lowers a day above the new maximum.
				c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
				mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		mYear.setOnValueChangedListener(clampDay);
		mMonth.setOnValueChangedListener(clampDay);
		// Run once so the starting maximum fits the current month instead of 31.
		clampDay.onValueChange(mMonth, 0, 0);
		setView(layout);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null) {
					// %02d pads month and day to two digits, so 3 becomes "03"; the year isn't
					// padded. In mode 1 the hidden day's value is still passed.
					mListener.onClick(String.valueOf(mYear.getValue()),
							String.format(Locale.US, "%02d", mMonth.getValue()),
							String.format(Locale.US, "%02d", mDay.getValue()));
				}
			}
		});
	}

	private static NumberPicker picker(Context context, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// Without wrapping, scrolling stops at min or max instead of jumping to the other end.
		picker.setWrapSelectorWheel(false);
		return picker;
	}

	/** 1: year and month only; otherwise year, month and day. */
	public void setDialogMode(int mode) {
		// GONE gives the day's share of the weighted row to the year and month pickers.
		mDay.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
	}

	public void setDatePickListener(OnDatePickListener listener) {
		mListener = listener;
	}
}
