/*
 * Lays out appraisal entries two per row, inflating one row layout for each pair. In read-only
 * mode the buttons cannot be clicked: each shows content and total, and the button with the larger
 * total in its pair is checked. In editable mode each button carries its Appraise as a tag and is
 * collected, so getCheckedList can return the ids of checked entries. setEditable has to be called
 * before addImpression, because the mode is read when the rows are built.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DetailInfo;

public class ImpressionView extends LinearLayout {
    private List<DetailInfo.Appraise> list;
    private boolean isEditable;
    private int appraiseCount;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled only in editable mode and cleared on each addImpression; it holds both buttons of
     * every row, including hidden ones.
     */
    private List<RadioButton> views = new ArrayList<>();
    private List<Integer> checkedList;

    public ImpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void addImpression(List<DetailInfo.Appraise> list) {
        removeAllViews();
        views.clear();
        this.list = list;
        // rows is the number of entries divided by two, rounded up: 5 entries give 2 rows plus 1
        // for the odd entry, so 3 rows. A null or empty list builds no rows and leaves
        // appraiseCount at its previous value.
        int rows = 0;

        // 每行显示两个印象
        if (this.list != null && !this.list.isEmpty()) {
            appraiseCount = this.list.size();
            rows = appraiseCount / 2;
            if (appraiseCount % 2 != 0) {
                rows++;
            }
        }

        for (int i = 0; i < rows; i++) {
            // Always null, so every row is freshly inflated.
            View view = null;
            if (isEditable) {
                view = getEditView(i, view);
            } else {
                view = getView(i, view);
            }
            addView(view);
        }
    }

    private View getView(int i, View view) {
        int count = list.size();
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_impression, null);
        }

        RadioButton btn1 = (RadioButton) view.findViewById(R.id.tv_frist_impression);
        RadioButton btn2 = (RadioButton) view.findViewById(R.id.tv_second_impression);

        btn1.setClickable(false);
        btn2.setClickable(false);

        // Checks whether the pair has a second entry: with 5 entries, row 2 tests 5 < 5, so only
        // the first button shows.
        if (2 * i + 1 < count) {
            // Ties check the first button; totals 3 and 7 check the second.
            if (list.get(i * 2).getTotal() < list.get(2 * i + 1).getTotal()) {
                btn2.setChecked(true);
            } else {
                btn1.setChecked(true);
            }
            DetailInfo.Appraise appraise2 = list.get(2 * i + 1);
            btn2.setText(appraise2.getContent() + " " + appraise2.getTotal());
        } else {
            btn1.setChecked(true);
            btn2.setVisibility(GONE);
        }
        DetailInfo.Appraise appraise1 = list.get(2 * i);
        btn1.setText(appraise1.getContent() + " " + appraise1.getTotal());

        return view;
    }

    private View getEditView(int i, View view) {
        int count = list.size();
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_impression, null);
        }

        RadioButton btn1 = (RadioButton) view.findViewById(R.id.tv_frist_impression);
        RadioButton btn2 = (RadioButton) view.findViewById(R.id.tv_second_impression);

        btn1.setBackgroundResource(R.drawable.selector_edit_impression_bg);
        btn2.setBackgroundResource(R.drawable.selector_edit_impression_bg);
        // Both buttons are collected even when the second is hidden; a hidden button carries no
        // tag.
        views.add(btn1);
        views.add(btn2);

        if (2 * i + 1 < count) {
            DetailInfo.Appraise appraise2 = list.get(2 * i + 1);
            btn2.setText(appraise2.getContent());
            btn2.setTag(appraise2);
        } else {
            btn2.setVisibility(GONE);
        }
        DetailInfo.Appraise appraise1 = list.get(2 * i);
        btn1.setText(appraise1.getContent());
        btn1.setTag(appraise1);

        return view;
    }


    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public int getAppraiseCount() {
        return appraiseCount;
    }

    /**
     * Builds a new list on each call from the buttons' current checked state and the Appraise ids
     * stored in their tags.
     */
    public List<Integer> getCheckedList() {
        checkedList = new ArrayList<>();
        for (RadioButton view : views) {
            if (view.isChecked()) {
                DetailInfo.Appraise appraise = (DetailInfo.Appraise) view.getTag();
                checkedList.add(appraise.getId());
            }
        }
        return checkedList;
    }
}
