/*
 * Shows a vertical list of the ContactInfo2 entries from the intent's "data" extra, rendered by
 * TelNumAdapter, under a title taken from the "title" extra.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import java.util.List;

import unnamed.ContactInfo2;
import unnamed.TelNumAdapter;

public class OtherTelNumActivity extends RequestActivity
{
    private RecyclerView contactList;
    private List<ContactInfo2> contacts;
    private TextView titleView;
    private String pageTitle;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_other_tel_num;
    }

    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        contactList = (RecyclerView)findViewById(R.id.id_recyclerview);
        titleView = (TextView)findViewById(R.id.title_text);

        // RecyclerView lays out no items until a layout manager is set.
        contactList.setLayoutManager(new LinearLayoutManager(this));

        Intent intent = getIntent();
        // The list goes to the adapter as it is; getParcelableArrayListExtra returns null when the
        // intent has no "data" extra.
        contacts = intent.getParcelableArrayListExtra("data");

        contactList.setAdapter(new TelNumAdapter(this, contacts));

        pageTitle = intent.getStringExtra("title");
        titleView.setText(pageTitle);
    }
}
