/*
 * Shows a grid of category choices that filter the savings list, and hands the chosen ones to
 * SaveMoneyFragment. The categories come from a cached JSON string when one is present, and
 * otherwise from a network request whose JSON reply is then cached under the same key. Either way
 * the list gets a leading entry that is selected by default. Grid taps keep the rule that the
 * first entry and the other entries are never selected together. Confirm closes the sliding menu
 * and passes every selected category to the tab fragment's applyFilter.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SaveMoneyFilterFragment extends RequestFragment implements View.OnClickListener {

    private ImageView clearButton;
    private Button confirmButton;
    private TextView titleText;
    private BackButton backButton;
    private GridView gridView;

    private LayoutInflater inflater;
    private FilterAdapter adapter;
    private String fragmentType;
    /**
     * Shared by the adapter and the click handlers: once loaded, index 0 is always the entry built
     * in addCategories, and the rest follow in server order.
     */
    private List<Category> categories = new ArrayList<Category>();

    @Override
    public int getContentViewId() {
        return R.layout.fragment_savemoney_fliter;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        titleText = (TextView) mRootView.findViewById(R.id.title_text);
        titleText.setText(R.string.secondary_filter);

        backButton = (BackButton) mRootView.findViewById(R.id.btn_title_left);
        backButton.setVisibility(View.GONE);

        inflater = LayoutInflater.from(getActivity());
        adapter = new FilterAdapter();

        gridView = (GridView) mRootView.findViewById(R.id.savemoney_filterfragment_gridview);
        // A fully transparent selector, so the check icon is the only sign that an item is
        // selected.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Trace for [first*, A, B]: tapping A clears the first entry and selects A.
                // Tapping A again deselects it, which leaves nothing selected, so the first entry
                // is selected again.
                Category category = (Category) adapter.getItem(position);

                // Item 0 is the "all" entry: picking it clears the others, picking another clears it
                if (position == 0 && category.selectedFlag == false) {
                    selectOnly(0);
                } else if (position != 0 && category.selectedFlag == false) {
                    clearAllFlag();
                }

                // Other entries toggle, but the first entry only ever becomes selected. Tapping it
                // while it is already selected leaves everything as it was.
                if (category.selectedFlag && position != 0) {
                    category.selectedFlag = false;
                } else {
                    category.selectedFlag = true;
                }

                // Keeps at least one item selected, so the list sent by confirm is never empty.
                if (isNoneSelected()) {
                    categories.get(0).selectedFlag = true;
                }

                adapter.notifyDataSetChanged();
            }
        });

        clearButton = (ImageView) mRootView.findViewById(R.id.savemoney_filterfragment_clear);
        confirmButton = (Button) mRootView.findViewById(R.id.savemoney_filterfragment_confirm);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        gridView.setAdapter(adapter);

        // Requires the fragment to have arguments; a null bundle would throw here.
        Bundle bundle = getArguments();
        fragmentType = bundle.getString("fragment_type");
        Log.v("GroupBuyingFilterFragment","bundle----------->"+bundle.getString("fragment_type"));
        loadCategories();
    }

    /**
     * Uses the cached JSON when it is non-empty and skips the request. Any exception is printed
     * and loading stops there.
     */
    private void loadCategories() {
        try {
            String cats = CacheUtil.readFreshCache("com.belnevio.tatacommunity.fragment.SaveMoneyFilterFragment");
            if(cats != null && ! cats.equals("")){
                Gson gson=new Gson();
                // This local list shadows the field; addCategories copies its items into the field
                // after the leading entry.
                List<Category> categories= gson.fromJson(cats, new TypeToken<List<Category>>(){}.getType());
                addCategories(categories);
                adapter.setCategories(this.categories);
            } else {
                launchRequest(RequestFactory.createNoParamRequest3());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the host to be MainActivity. It shows the main content, closing the menu that holds
     * this fragment, before applying the filter.
     */
    private void confirmSelection() {
        MainActivity activity = (MainActivity) getActivity();
        activity.getSlidingMenu().showContent();

        // Tab index 2 must hold a SaveMoneyFragment, or the cast fails.
        SaveMoneyFragment tabFragment = (SaveMoneyFragment) activity.getTabFragment(2);
        tabFragment.applyFilter(getSelectedCategories());
    }

    /**
     * Returns the same Category objects, not copies, in grid order. Because of the click rules,
     * this is either the first entry alone or only specific categories.
     */
    private List<Category> getSelectedCategories() {
        List<Category> screeningCategories = new ArrayList<Category>();

        for (Category sc : categories) {
            if (sc.selectedFlag) {
                screeningCategories.add(sc);
            }
        }
        return screeningCategories;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);

        // Only the reply carrying this key is handled; other requests' results pass through
        // untouched.
        if(resultData.containsKey("response_savemoney_sort")){
            String json = resultData.getString("response_savemoney_sort_json");
            if(! TextUtils.isEmpty(json)){
                CacheUtil.writeCache("com.belnevio.tatacommunity.fragment.SaveMoneyFilterFragment", json);
            }

            // Appends to the existing list, so each successful reply adds another leading entry
            // and another copy of the items.
            List<Category> result =  resultData.getParcelableArrayList("response_savemoney_sort_data");
            addCategories(result);
            if(categories != null){
                adapter.setCategories(categories);
            }
        }
    }

    /**
     * A null result adds nothing, not even the leading entry. The leading entry starts selected
     * and has an empty code, which hasActiveFilter in SaveMoneyFragment reads as "no filter".
     */
    private void addCategories(List<Category> result) {
        if(result != null) {
            Category category = new Category();
            category.categoryName = "全部";
            category.categoryCode = "";
            category.selectedFlag = true;
            categories.add(category);

            for(Category screeningCategory : result) {
                categories.add(screeningCategory);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savemoney_filterfragment_confirm:
                confirmSelection();
                break;
        }
    }

    private void clearAllFlag() {
        // Deselects only the first entry, leaving any other selections in place.
        categories.get(0).selectedFlag = false;
    }

    /**
     * Deselects every item except the one at position; it does not set that item itself.
     */
    private void selectOnly(int position) {
        int index = 0;
        for (Category sc : categories) {
            if (index != position)
                sc.selectedFlag = false;
            index += 1;
        }
    }

    private boolean isNoneSelected() {
        for (Category sc : categories) {
            if (sc.selectedFlag)
                return false;
        }
        return true;
    }

    class FilterAdapter extends BaseAdapter {

        private FilterAdapter() {}

        /**
         * Replaces the outer fragment's list, so the adapter and the click handlers keep reading
         * the same list afterwards.
         */
        public void setCategories(List<Category> categories) {
            SaveMoneyFilterFragment.this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;

            // View holder reuse: the child lookups run only when a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.save_money_sort_griditem, null);

                holder = new FilterViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.save_money_sort_griditem_name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.save_money_sort_griditem_check);

                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }

            Category category = categories.get(position);
            holder.nameText.setText(category.categoryName);
            // Reapplied on every bind, because recycled rows may have been sized for other text.
            AppUtils.adjustTextSize(getActivity(), holder.nameText, 15);
            if (category.selectedFlag) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    public class FilterViewHolder {
        TextView nameText;
        ImageView checkIcon;
    }
}
