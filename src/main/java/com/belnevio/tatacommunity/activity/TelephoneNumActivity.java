/*
 * The intent's groups are sorted by class type into three lists, which are then handed to a list
 * view, a recycler view and a view pager. Groups are read in order and groups of the same type are
 * appended, so two type "1" groups show their contacts one after the other.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.CellTelNumAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.OrgData;
import unnamed.Organization;
import unnamed.OtherTelNumAdapter;
import unnamed.TabPagerAdapter;

/**
 * The community's common phone numbers (extra "telephoneNum", a list of OrgData): the groups of
 * class type "1" are the community's own numbers, shown one contact per row; those of type "2"
 * are other organizations, each opening its contacts; those of type "3" are building masters, one
 * contact card a page.
 */
public class TelephoneNumActivity extends RequestActivity {

	@Override
	public int getContentViewId() {
		return R.layout.activity_telephone_num;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		((TextView) findViewById(R.id.title_text)).setText("常用号码");
		List<Organization> cellOrgs = new ArrayList<Organization>();
		List<Organization> otherOrgs = new ArrayList<Organization>();
		List<Organization> masterOrgs = new ArrayList<Organization>();
		ArrayList<OrgData> data = getIntent().getParcelableArrayListExtra("telephoneNum");
		// A missing extra leaves all three lists empty; the adapters are still set, so the screen
		// shows empty lists.
		if (data != null) {
			for (OrgData orgData : data) {
				// A group lacking either its class data or its contact list is skipped, and types
				// other than "1", "2" and "3" fall through and are dropped too.
				if (orgData.getSubData() == null || orgData.getSubList() == null) {
					continue;
				}
				if ("1".equals(orgData.getSubData().getClassType())) {
					cellOrgs.addAll(orgData.getSubList());
				} else if ("2".equals(orgData.getSubData().getClassType())) {
					otherOrgs.addAll(orgData.getSubList());
				} else if ("3".equals(orgData.getSubData().getClassType())) {
					masterOrgs.addAll(orgData.getSubList());
				}
			}
		}
		ListView cellList = (ListView) findViewById(R.id.listview);
		cellList.setAdapter(new CellTelNumAdapter(this, cellOrgs));
		RecyclerView otherList = (RecyclerView) findViewById(R.id.id_recyclerview);
		otherList.setLayoutManager(new LinearLayoutManager(this));
		otherList.setAdapter(new OtherTelNumAdapter(this, otherOrgs));
		ViewPager masterPager = (ViewPager) findViewById(R.id.viewpager);
		masterPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), masterOrgs));
		// With no building masters the pager is GONE and takes no space; the other two lists stay
		// visible even when empty.
		masterPager.setVisibility(masterOrgs.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
