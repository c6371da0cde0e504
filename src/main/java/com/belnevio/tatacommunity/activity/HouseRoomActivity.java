/*
 * Shows the rooms of one house in five tabbed lists, one per inspection state, all scoped to a
 * unit the user picks. initAllMembers reads houseNum and houseName from the intent, wires the
 * views and launches the house request. onRequestSucess parses the unit list, selects its first
 * unit, and only then builds the fragments and attaches the pager adapter. Later unit picks, page
 * switches and a RESULT_OK return from the room problem screen each hand the current unitNum to a
 * tab fragment through ParamsCallback.handleParams. The fragments, units and unitId fields are the
 * state these paths share.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.HouseRadioDialog;
import com.belnevio.tatacommunity.utils.view.PagerSlidingTabStripNew;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.LoadStatus;
import unnamed.Callback;
import unnamed.DictItem;
import unnamed.ParamsCallback;
import unnamed.RequestFactory;
import unnamed.RoomHost;
import unnamed.RoomInfoFragment;

public class HouseRoomActivity extends RequestActivity implements RoomHost {

    /**
     * Created in initAllMembers but attached to the pager only after a non-empty unit list has
     * loaded.
     */
    private HousePagerAdapter pagerAdapter;

    private Context context;
    private String houseNum;

    private String houseName;
    /**
     * Tab titles. An index here is also the index into fragments and picks the state argument in
     * HousePagerAdapter.getItem, and the array length is the page count.
     */
    private String[] pageTitles = {"全部", "待检查", "待整改", "已整改", "已通过"};
    /**
     * Filled with five fragments by initFragments only after a non-empty unit list arrives; each
     * fragments.get call in this class depends on that having happened.
     */
    private List<RoomInfoFragment> fragments = new ArrayList<>();
    /**
     * Units of the house parsed from the response; the unit picker dialog is built from this list.
     */
    private List<DictItem> units = new ArrayList<>();
    private PagerSlidingTabStripNew tabStrip;
    private ViewPager viewPager;
    private TextView titleText;
    private TextView unitNameText;
    private TextView cartText;

    /**
     * Id of the selected unit as a string, sent to fragments as unitNum. It stays unset until the
     * unit list loads, and onClick checks it before opening the picker.
     */
    private String unitId;

    /**
     * Runs when a unit is chosen in the picker. It stores the unit's id and shows its name on the
     * title-bar button, then passes unitNum only to the fragment of the currently shown tab; other
     * tabs receive it through onPageSelected when they are next selected.
     */
    private Callback<DictItem> unitSelectListener = new Callback<DictItem>() {
        @Override
        public void accept(DictItem dictItem) {
            unitId = String.valueOf(dictItem.getId());
            unitNameText.setText(dictItem.getName());
            Map<String, String> map = new HashMap<>();
            map.put("unitNum", unitId);
            RoomInfoFragment fragment = fragments.get(tabStrip.currentPosition);
            if (fragment instanceof ParamsCallback) {
                ParamsCallback paramsCallback = (ParamsCallback) fragment;
                paramsCallback.handleParams(map);
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_house_room;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        Intent intent = getIntent();
        houseNum = intent.getStringExtra("houseNum");
        houseName = intent.getStringExtra("houseName");

        context = this;
        tabStrip = (PagerSlidingTabStripNew) findViewById(R.id.hi_room_tab);
        viewPager = (ViewPager) findViewById(R.id.hi_room_viewpager);
        pagerAdapter = new HousePagerAdapter(getSupportFragmentManager());

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(houseName);

        unitNameText = (TextView) findViewById(R.id.btn_title_right);
        unitNameText.setOnClickListener(this);

        cartText = (TextView) findViewById(R.id.tv_cart);

        // On each page selection the newly shown fragment is given the current unitNum, but
        // fragments whose isInit is false are skipped. Only onPageSelected does any work.
        tabStrip.delegatePageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("unitNum", unitId);
                RoomInfoFragment fragment = fragments.get(position);
                if (fragment.isInit && fragment instanceof ParamsCallback) {
                    ParamsCallback paramsCallback = (ParamsCallback) fragment;
                    paramsCallback.handleParams(map);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // The unit list for houseNum comes back through onRequestSucess as request type 2071.
        // Until it arrives no adapter is attached and the pager stays empty.
        Request request = RequestFactory.createHouseRequest(houseNum);
        launchRequest(request);
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus actionStatus) {
        // Whatever status is passed in, the indicator is always shown as INIT_DATA.
        super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
    }

    /**
     * Builds one fragment per tab in pageTitles order. The count of five must match
     * pageTitles.length, because getItem indexes both by the same position.
     */
    private void initFragments() {
        RoomInfoFragment fragment = new RoomInfoFragment();
        fragments.add(fragment);
        fragment = new RoomInfoFragment();
        fragments.add(fragment);
        fragment = new RoomInfoFragment();
        fragments.add(fragment);
        fragment = new RoomInfoFragment();
        fragments.add(fragment);
        fragment = new RoomInfoFragment();
        fragments.add(fragment);
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Only the house request carrying a unit code is handled here. A code of 0 means success;
        // any other code shows the server's error message.
        if (request.getRequestType() == 2071 && resultData.containsKey("response_bundle_unit_code")) {
            if (resultData.getInt("response_bundle_unit_code") == 0) {
                String unitInfo = resultData.getString("hi_bundle_unit_info");
                // Blank unit info means the house has no units, so the user is told and no tabs
                // are built.
                if (StringUtils.isBlank(unitInfo)) {
                    Toast.makeText(HouseRoomActivity.this, houseName + "没有单元", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    List<DictItem> unitInfos = gson.fromJson(unitInfo, new TypeToken<List<DictItem>>() {
                    }.getType());
                    units.addAll(unitInfos);
                    // The first unit becomes the initial selection, e.g. a first item with id 12
                    // gives unitId "12". Its name replaces the title-bar button text before the
                    // fragments are created.
                    if (unitInfos != null && unitInfos.size() > 0) {
                        DictItem firstUnit = unitInfos.get(0);
                        unitId = String.valueOf(firstUnit.getId());
                        unitNameText.setText(firstUnit.getName());

                        initFragments();

                        // The adapter is attached only after initFragments, since getItem reads
                        // from the fragments list and from unitId.
                        viewPager.setAdapter(pagerAdapter);
                        tabStrip.setViewPager(viewPager);
                    }
                }

            } else {
                Toast.makeText(HouseRoomActivity.this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                // The picker is given Integer.valueOf(unitId) as its preselected id and is built
                // from units, so both are checked before it is opened.
                if (StringUtils.isBlank(unitId)) {
                    Toast.makeText(HouseRoomActivity.this, "单元信息未初始化!", Toast.LENGTH_SHORT).show();
                } else {
                    if (units.size() > 0) {
                        new HouseRadioDialog(this, R.style.radiu_dialog, units, Integer.valueOf(unitId), "选择单元", unitSelectListener).show();
                    } else {
                        Toast.makeText(HouseRoomActivity.this, "不存在单元信息!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {
        super.onRequestConnectionError(request, statusCode);
        Log.v(TAG, "服务器连接失败................");
    }

    @Override
    public void openRoomProblemList(Bundle args) {
        // roomNum arrives as an int but is forwarded as a string. The unit name is taken from the
        // title-bar text, which holds the selected unit's name.
        int roomNum = args.getInt("roomNum");
        String roomName = args.getString("roomName");
        Intent intent = new Intent();
        intent.setClass(this, RoomProblemListActivity.class);
        intent.putExtra("roomNum", String.valueOf(roomNum));
        intent.putExtra("houseName", houseName);
        intent.putExtra("unitName", unitNameText.getText().toString());
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomState", args.getString("roomState"));
        // Request code 4 is matched in onActivityResult, which then updates the current tab.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the room problem list (request code 4) acts. The current
        // tab's fragment is handed unitNum again, the same call made after a unit pick.
        if (resultCode == RESULT_OK) {
            Map<String, String> map;
            switch (requestCode) {
                case 4:
                    map = new HashMap<>();
                    map.put("unitNum", unitId);
                    RoomInfoFragment fragment = fragments.get(tabStrip.currentPosition);
                    if (fragment instanceof ParamsCallback) {
                        ParamsCallback paramsCallback = (ParamsCallback) fragment;
                        paramsCallback.handleParams(map);
                    }
                    break;
            }
        }
    }

    /**
     * Serves the fragments already held in fragments instead of creating new ones, setting each
     * one's arguments before returning it.
     */
    public class HousePagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;

        public HousePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The arguments carry unitId as it is when the pager first asks for this position,
            // isInit true, and a state code. Position 0 gives "-1" and positions 1 to 4 give their
            // own number, e.g. position 2 gives state "2".
            Fragment fragment = fragments.get(position);
            Bundle args = new Bundle();
            args.putString("unitNum", unitId);
            args.putBoolean("isInit", true);
            Log.v(TAG, "position:" + String.valueOf(position));
            switch (position) {
                case 0:
                    args.putString("state", "-1");
                    break;
                case 1:
                    args.putString("state", "1");
                    break;
                case 2:
                    args.putString("state", "2");
                    break;
                case 3:
                    args.putString("state", "3");
                    break;
                case 4:
                    args.putString("state", "4");
                    break;
            }
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class adds or reuses the fragment, and it is then shown, undoing the hide
            // done in destroyItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the page instead of calling the base destroyItem, so the fragment stays in the
            // manager while off screen rather than being detached.
            fm.beginTransaction().hide((Fragment) object).commit();
        }

    }
}
