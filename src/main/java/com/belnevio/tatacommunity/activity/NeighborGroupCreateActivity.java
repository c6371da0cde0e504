/*
 * Screen for creating a neighbor group: it supplies its layout id and looks up the name and
 * introduction inputs, and sends no request.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

/**
 * 功能描述：    创建自己的群组
 */
public class NeighborGroupCreateActivity extends RequestActivity
{
    private EditText groupNameInput;
    private EditText groupIntroduceInput;
    @Override
    public int getContentViewId()
    {
        return R.layout.activity_neighbor_create;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState)
    {
        // Base class setup runs before the two inputs are looked up.
        super.initAllMembers(savedInstanceState);
        groupNameInput = (EditText) findViewById(R.id.group_name);
        groupIntroduceInput = (EditText) findViewById(R.id.group_introduce);
    }
}
