/*
 * Shows a city picker: a row for the GPS-located city, a fixed block of ten popular cities, then
 * every city from a local SQLite table, sorted by pinyin initial. A side letter strip jumps the
 * list to a group. onCreate wires the listeners and adds a floating letter overlay to the window.
 * It then builds the city list and installs ListAdapter, whose constructor fills the shared
 * letterPositions and letters fields that LetterTouchListener later reads. Location arrives
 * through CitySelectListener, which updates locateCity and redraws row 0. Tapping a row opens the
 * community query screen with the city's id and name, plus the type and typexq values received
 * through the intent.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.MyLetterListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.CityDatabaseHelper;
import unnamed.City;
import unnamed.CitySelectCallback;

public class QueryCitiesActivity extends FragmentActivity {

    private ListView cityListView;
    /**
     * Maps an initial, as produced by getInitial, to the index of the first list row in that
     * group; rebuilt each time a ListAdapter is constructed.
     */
    private HashMap<String, Integer> letterPositions;
    private MyLetterListView letterListView;
    private TextView titleText;
    private Handler handler;
    /**
     * Posted with a delay to hide the letter overlay; the same instance is removed and reposted,
     * so only the latest letter change schedules the hide.
     */
    private HideOverlayTask hideOverlayTask;
    /**
     * Floating window view that shows the touched letter; it is added to the window manager in
     * initLetterOverlay and removed in onDestroy.
     */
    private TextView letterOverlay;
    private WindowManager windowManager;
    private BaseAdapter adapter;
    private ArrayList<City> cities;
    /**
     * Read from the intent at the end of onCreate; a value of 1 stops the chosen city name from
     * being saved on click, and the value is forwarded as the "type" extra.
     */
    private int type = 0;
    private TCApplication app;
    /**
     * Text shown in row 0: the saved location, or a prompt string while the saved location is
     * still "default".
     */
    private String locateCity;

    Comparator<City> pinyinComparator = new Comparator<City>() {
        @Override
        public int compare(City lhs, City rhs) {
            return pinyinComparator(lhs, rhs);
        }


        // Orders cities only by the first character of their pinyin, so cities sharing that
        // character compare as equal; because Collections.sort is stable, they keep the order in
        // which the database returned them.
        public int pinyinComparator(City c1, City c2) {

            //首字母是否相同
            String pinyin1 = c1.getPinyi().substring(0, 1);
            String pinyin2 = c2.getPinyi().substring(0, 1);

            int flag = pinyin1.compareTo(pinyin2);
            if (flag == 0) {
                return pinyin1.compareTo(pinyin2);
            } else {
                return flag;
            }
        }
    };

    private ArrayList<City> dbCities;
    /**
     * Indexed by list row; only the first row of each initial group holds a letter, and every
     * other slot stays null.
     */
    private String[] letters;
    private BackButton backButton;
    /**
     * The "typexq" extra; 1 or 4 shows the back button, and the value is forwarded unchanged to
     * the next screen.
     */
    private int sourceType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        setContentView(R.layout.activity_select_city_layout);
        app = (TCApplication) getApplication();
        // The listener is registered before requesting a location, and the result is handled by
        // CitySelectListener, which also stops location updates.
        TCApplication.setCityListener(new CitySelectListener());
        app.requestLocation();
        //得到选择的城市
        if ("default".equals(AppUtils.getLocation(this)))
            locateCity = getApplication().getString(R.string.select_city_locate_text);
        else
            locateCity = AppUtils.getLocation(this);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            sourceType = bundle.getInt("typexq", 0);
        }
        backButton = (BackButton) findViewById(R.id.btn_title_left);
        if (sourceType == 1 || sourceType == 4) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
        titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText("选择城市");

        cityListView = (ListView) findViewById(R.id.lv_city_list);
        cities = new ArrayList<>();
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        letterPositions = new HashMap<>();
        // 初始化隐藏的view，展示字母提示
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QueryCitiesActivity.this, QueryCommunitiesByNameOrByCoordinateActivity.class);
                if (position == 0) {
                    // Row 0 is the located city. While the saved location is still "default", no
                    // fix has been stored, so the tap only asks for a location again and does not
                    // navigate.
                    String location = AppUtils.getLocation(QueryCitiesActivity.this);
                    if ("default".equals(location)) {
                        app.requestLocation();
                    } else {
                        // The located name may carry a 市 suffix and is matched against the table
                        // by findCityId, e.g. "武汉市" searches for "武汉"; an unmatched name sends an
                        // empty id.
                        intent.putExtra("city_id", findCityId(location));
                        intent.putExtra("city_name", location);
                        intent.putExtra("type", type);
                        intent.putExtra("typexq", sourceType);
                        startActivity(intent);
                        if (type != 1) {
                            AppUtils.saveCitiesName(QueryCitiesActivity.this, locateCity);
                        }

                    }
                } else {
                    // Other rows carry their own City, so the name and id come straight from it.
                    intent.putExtra("city_name", ((City) cityListView.getItemAtPosition(position)).name);
                    intent.putExtra("city_id", ((City) cityListView.getItemAtPosition(position)).id);
                    intent.putExtra("type", type);
                    intent.putExtra("typexq", sourceType);
                    startActivity(intent);
                    if (type != 1) {
                        AppUtils.saveCitiesName(QueryCitiesActivity.this, ((City) parent.getItemAtPosition(position)).getName());
                    }
                }
            }
        });
        // adapter is still null here; setCities below installs the real ListAdapter once the list
        // is built.
        cityListView.setAdapter(adapter);
        // The overlay must exist before any letter touch, since LetterTouchListener writes to it.
        initLetterOverlay();
        initCityList();
        setCities(cities);
        // type is assigned after the click listener is set, but the listener reads the field at
        // click time, so it still sees this value.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onDestroy() {
        // The overlay is attached to the window manager rather than the activity layout, so it has
        // to be removed here explicitly.
        if ((windowManager != null) && (letterOverlay != null)) {
            windowManager.removeView(letterOverlay);
        }
        ActivityStack.removeActivity(this);
        app.stopLocation();
        super.onDestroy();
    }

    /**
     * Reads every row of the city table into City objects, then sorts them by pinyin initial.
     */
    private ArrayList<City> loadCities() {
        final CityDatabaseHelper myDbHelper = new CityDatabaseHelper(this);
        SQLiteDatabase db;
        ArrayList<City> list = new ArrayList<City>();
        try {
            myDbHelper.initDatabase();
            db = myDbHelper.getWritableDatabase();
            // Each row becomes City(name, pinyin, id), with the id kept as a string.
            Cursor cursor = db.rawQuery("select * from city", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                City city = new City(name, pinyin, id);
                list.add(city);
            }

            cursor.close();
            db.close();
        } catch (IOException e) {
            // On IOException, the rows read so far are still sorted and returned; an empty result
            // leaves only the placeholder and popular rows in the list.
            e.printStackTrace();
        }
        Collections.sort(list, pinyinComparator);
        return list;
    }

    /**
     * Looks up the id of the first city whose name contains the given name, or returns an empty
     * string.
     */
    private String findCityId(String cityName) {
        // Everything from the first 市 onward is cut, e.g. "南京市鼓楼" becomes "南京".
        if (cityName.contains("市"))
            cityName = cityName.substring(0, cityName.indexOf("市"));
        final CityDatabaseHelper myDbHelper = new CityDatabaseHelper(this);
        SQLiteDatabase db;
        ArrayList<City> list = new ArrayList<City>();
        try {
            myDbHelper.initDatabase();
            db = myDbHelper.getWritableDatabase();
            // The wildcards on both sides let the stripped name match any city name containing it;
            // only the first matching row's id is kept.
            Cursor cursor = db.rawQuery("select id from city where name liKe ?;", new String[]{"%" + cityName + "%"});
            if (cursor == null) {
                return "";
            }
            String id = "";
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndex("id"));
                    break;
                }
            }

            cursor.close();
            db.close();
            return id;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(list, pinyinComparator);
        // Reached only after an IOException, in which case the caller gets an empty id.
        return "";
    }

    /**
     * Row 0 is a placeholder for the GPS row: its pinyin "-" maps to the initial "&", so it forms
     * its own group. The ten popular cities have empty pinyin, map to "#" and form one group
     * headed 热门城市. Database cities follow, grouped by initial. This must run before setCities.
     */
    public void initCityList() {
        City city = new City("", "-", "-");
        cities.add(city);
        city = new City("北京", "", "1");
        cities.add(city);
        city = new City("上海", "", "10");
        cities.add(city);
        city = new City("广州", "", "20");
        cities.add(city);
        city = new City("深圳", "", "30");
        cities.add(city);
        city = new City("武汉", "", "57");
        cities.add(city);
        city = new City("南京", "", "55");
        cities.add(city);
        city = new City("天津", "", "40");
        cities.add(city);
        city = new City("西安", "", "42");
        cities.add(city);
        city = new City("成都", "", "59");
        cities.add(city);
        city = new City("杭州", "", "50");
        cities.add(city);

        dbCities = loadCities();
        cities.addAll(dbCities);
    }

    /**
     * Building the adapter also recomputes letterPositions and letters from this list.
     */
    private void setCities(List<City> cities) {
        adapter = new ListAdapter(this, cities);
        cityListView.setAdapter(adapter);
    }

    // 初始化汉语拼音首字母弹出提示框
    private void initLetterOverlay() {
        // 提示框
        letterOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.select_city_letter, null);
        letterOverlay.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so the overlay never takes touches from the list or the
        // letter strip beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(letterOverlay, lp);
    }

    class CitySelectListener implements CitySelectCallback {
        @Override
        public void onCitySelected(String city) {
            // The fix is persisted so later row-0 taps skip the "default" branch, then the list is
            // redrawn so row 0 shows the new name.
            locateCity = city;
            AppUtils.saveLocation(QueryCitiesActivity.this, city);
            adapter.notifyDataSetChanged();
            app.stopLocation();
        }
    }

    /**
     * Maps a pinyin string to a group key: "-" gives "&", a blank string gives "#", a leading
     * ASCII letter gives that letter upper-cased, and anything else gives "#". For example,
     * "chengdu" gives "C" and "  xian" gives "X".
     */
    private String getInitial(String text) {
        String name;
        if (text.equals("-"))
            name = "&";
        else if (text == null) {
            name = "#";
        } else if (text.trim().length() == 0) {
            name = "#";
        } else {
            char mm = text.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(mm + "").matches()) {
                name = (mm + "").toUpperCase();
            } else {
                name = "#";
            }
        }
        return name;
    }

    public class ListAdapter extends BaseAdapter {
        final int viewTypeCount = 3;
        private LayoutInflater inflater;
        private List<City> cities;
        private FirstItemHolder firstItemHolder;

        public ListAdapter(Context context, List<City> data) {
            inflater = LayoutInflater.from(context);
            this.cities = data;
            //计算需要显示的字母，去除重复的
            letterPositions = new HashMap<String, Integer>();
            letters = new String[data.size()];
            // A row starts a group when its initial differs from the previous row's. For example,
            // if database cities starting with "a" begin at row 11, this yields {&:0, #:1, A:11}
            // and letters[11] = "A".
            for (int i = 0; i < data.size(); i++) {
                String currentStr = getInitial(data.get(i).getPinyi());
                String previewStr = (i - 1) >= 0 ? getInitial(data.get(i - 1).getPinyi()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getInitial(data.get(i).getPinyi());
                    letterPositions.put(name, i);
                    letters[i] = name;
                }
            }

        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row 0 uses its own layout and holder, so its view type must differ to keep a recycled
         * row-0 view away from city rows. Row 1 gets type 1 and the other city rows get type 0,
         * although both are built from the same layout.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (position == 0) {
                viewType = 2;
            } else if (position == 1) {
                viewType = 1;
            } else {
                viewType = 0;
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (position == 0) {
                if (convertView == null) {
                    firstItemHolder = new FirstItemHolder();
                    convertView = inflater.inflate(R.layout.select_city_first_item, null);
                    firstItemHolder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
                    firstItemHolder.lngCityText = (TextView) convertView.findViewById(R.id.lng_city);
                    convertView.setTag(firstItemHolder);
                } else {
                    firstItemHolder = (FirstItemHolder) convertView.getTag();
                }
                // Row 0 always shows locateCity under a fixed GPS label, and is refreshed by
                // notifyDataSetChanged when a location arrives.
                firstItemHolder.lngCityText.setText(locateCity);
                firstItemHolder.alphaText.setVisibility(View.VISIBLE);
                firstItemHolder.alphaText.setText("GPS定位");
            } else {
                ItemHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.select_city_item, null);
                    holder = new ItemHolder();
                    holder.groupTitleText = (TextView) convertView.findViewById(R.id.group_title);
                    holder.columnTitleText = (TextView) convertView.findViewById(R.id.column_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                holder.columnTitleText.setText(cities.get(position).getName());

                // 根据pinyin获取首字母
                String currentStr = getInitial(cities.get(position).getPinyi());
                // A header appears only on the first row of each initial; row 1's previous row is
                // the placeholder ("&"), so the popular block always gets a header.
                String previewStr = (position - 1) >= 0 ? getInitial(cities.get(position - 1)
                        .getPinyi()) : " ";
                if (!previewStr.equals(currentStr)) {
                    holder.groupTitleText.setVisibility(View.VISIBLE);
                    String name;
                    // The "#" group (the popular cities, and any row whose pinyin doesn't start
                    // with a letter) is titled 热门城市 in grey, while letter headers are blue.
                    if (currentStr.equals("#")) {
                        name = "热门城市";
                    } else {
                        name = currentStr;
                    }
                    holder.groupTitleText.setText(name);
                    if (holder.groupTitleText.getText().toString().equals("热门城市")) {
                        holder.groupTitleText.setTextColor(Color.parseColor("#b0b0b0"));
                    } else {
                        holder.groupTitleText.setTextColor(Color.parseColor("#50b4d6"));
                    }
                } else {
                    // The header is hidden explicitly because a recycled view may still show one
                    // from an earlier row.
                    holder.groupTitleText.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ItemHolder {
            TextView groupTitleText;
            TextView columnTitleText;
        }

        class FirstItemHolder {
            TextView lngCityText;
            TextView alphaText;
        }
    }

    class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no group in the current list are ignored.
            if (letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                cityListView.setSelection(position);
                letterOverlay.setText(letters[position]);
                letterOverlay.setVisibility(View.VISIBLE);
                // Any pending hide is cancelled before reposting, so the overlay stays visible
                // until 1.5 seconds after the last letter change.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1500);
            }
        }
    }

    // 设置overlay不可见
    class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            letterOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start and end calls are paired across onResume and onPause under the
        // same page name.
        MobclickAgent.onPageStart("查询城市");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查询城市");
        MobclickAgent.onPause(this);
        // Location is stopped whenever the screen leaves the foreground and is not restarted in
        // onResume; afterwards, only a tap on row 0 while no location is saved requests it again.
        app.stopLocation();
    }


}
