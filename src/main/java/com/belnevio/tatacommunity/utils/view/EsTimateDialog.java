/*
 * Shows a dialog for picking a date and an hour of the day (0 to 23). Both constructors run init,
 * which builds the views, restyles the picker dividers and wires the buttons, so everything exists
 * before the dialog is shown. Each time the dialog appears, the pickers reset to the current date
 * and hour. Confirm turns the date into a year-month-day string with a 1-based month, passes it
 * and the hour to the EstimateListener, then dismisses; cancel only dismisses.
 */
package com.belnevio.tatacommunity.utils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.lang.reflect.Field;
import java.util.Calendar;

@SuppressLint("NewApi")
public class EsTimateDialog extends Dialog implements android.view.View.OnClickListener{
	private static final String TAG = EsTimateDialog.class.getSimpleName();
	private Context mContext ;
	private DatePicker mDatePicker;
	private NumberPicker mHourPicker;
	private TextView mConfirm;
	private TextView mCancle;
	/**
	 * Must be set through setEstimateListener before the confirm button is tapped, because onClick
	 * calls it directly.
	 */
	private EstimateListener listener;
	
	public EsTimateDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	public EsTimateDialog(Context context) {
		super(context);
		mContext = context ;
		init();
	}

	private void init() {
		// A window feature has to be requested before setContentView, or Android throws, so this
		// order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.dialog_estimate);
		
		mDatePicker = (DatePicker)findViewById(R.id.dialog_estimate_datepicker);
		mHourPicker = (NumberPicker)findViewById(R.id.dialog_estimate_picker);
		mConfirm = (TextView)findViewById(R.id.dialog_estimate_confirm);
		mCancle = (TextView)findViewById(R.id.dialog_estimate_cancle);
		mConfirm.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		
		super.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		
		// The reset runs on every show, so a choice made earlier is not kept when the dialog is
		// opened again.
		super.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// Calendar.MONTH is 0-based, the same as DatePicker, so no adjustment is needed
				// here; null means date changes are not reported.
				mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
				mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
			}
		});
		
		// Pads single digits to two characters: 7 shows as "07" and 15 stays "15".
		NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
			
			@Override
			public String format(int value) {
                String str = String.valueOf(value);
                if(value<10){
                    str = "0"+str;
                }
                return str;
			}
		};
		
		setDatePickerDividerColor(mDatePicker);
		setDividerColor(mHourPicker);
		// The range 0 to 23 matches Calendar.HOUR_OF_DAY, so the value set in onShow is always
		// within the picker's bounds.
		mHourPicker.setMinValue(0);
		mHourPicker.setMaxValue(23);
		mHourPicker.setFormatter(formatter);
		
	}
	
	private String getFormatHour(int hour) {
		String result = "";
		if (hour < 10) {
			result = "0" + hour;
		} else {
			result = String.valueOf(hour);
		}
		return result;
	}

	public void setEstimateListener(EstimateListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dialog_estimate_confirm:
			int year = mDatePicker.getYear();
			int month = mDatePicker.getMonth();
			int day = mDatePicker.getDayOfMonth();
			// DatePicker months are 0-based, so 1 is added: month index 0 with day 9 becomes
			// "-01-09" after the year.
			String yearMonthDay = String.format("%d-%02d-%02d", year, month + 1, day);
			listener.setTime(yearMonthDay, mHourPicker.getValue());
			dismiss();
			break;
		case R.id.dialog_estimate_cancle:
			dismiss();
			break;
		}
	}
	
	public interface EstimateListener{
		public void setTime(String yearMonthDay, int hour);
	}

	/***
	 * 设置 NumberPicker 的分割线样式
	 * 
	 * @param numberPicker
	 *            NumberPicker
	 */
	private void setDividerColor(NumberPicker numberPicker) {
		// Finds NumberPicker's private divider field by name and replaces its drawable. If no
		// field has that name, nothing changes; access errors are printed and ignored, and the
		// loop stops after the first match.
		final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (final Field pf : pickerFields) {
			// 找到NumberPick类中的成员变量"mSelectionDivider"
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					// 设置成员变量的值
					pf.set(numberPicker,
							mContext.getResources().getDrawable(
									R.drawable.dialog_notice_time_divider));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 设置日历选择器的分割线样式
	 */
	private void setDatePickerDividerColor(DatePicker datePicker) {
        // 获取 DatePicker 内部的各个 NumberPicker
        LinearLayout parent = (LinearLayout) datePicker.getChildAt(0);
        // Relies on a layout in which the DatePicker's first child is a LinearLayout whose first
        // child holds one NumberPicker per date field; a different hierarchy makes these casts
        // throw.
        LinearLayout child = (LinearLayout) parent.getChildAt(0);
        for (int i = 0; i < child.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) child.getChildAt(i);
            // Each inner NumberPicker gets the same reflective divider swap as the hour picker.
            final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (final Field pf : pickerFields) {
                // 找到NumberPick类中的成员变量"mSelectionDivider"
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        // 设置成员变量的值
                        pf.set(picker, mContext.getResources().getDrawable(R.drawable.dialog_notice_time_divider));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
	}
}
