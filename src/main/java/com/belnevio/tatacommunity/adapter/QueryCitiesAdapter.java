/*
 * Shows city names filtered by a text query. The filter keeps cities whose pinyin or name contains
 * the lowercased query, then swaps the matches into filteredCities. Count, items and row views all
 * read that filtered list, so nothing shows until a filter result has been published. The Filter
 * framework runs performFiltering on a worker thread and publishResults on the UI thread, and only
 * publishResults assigns filteredCities.
 */
package com.belnevio.tatacommunity.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.City;

@SuppressLint("DefaultLocale")
public class QueryCitiesAdapter extends android.widget.BaseAdapter implements Filterable {
    /**
     * getCount, getCity and getView read filteredCities, so it starts as an empty list.
     */
    private List<City> allCities;
    private List<City> filteredCities = new ArrayList<City>();
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public int getCount() {
        return filteredCities.size();
    }

    public City getCity(int position) {
        return filteredCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 每个convert view都会调用此方法，获得当前所需要的view样式
    // 缓冲View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convert view is inflated; without a holder, the title view is looked up
        // on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_city_item, null);
        }
        ((TextView) convertView.findViewById(R.id.column_title))
                .setText(filteredCities.get(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {

	    return new Filter() {
	        @SuppressWarnings("unchecked")
	        @Override
	        protected void publishResults(CharSequence constraint,
	            FilterResults results) {
	            // performFiltering always stores an ArrayList in values, so this unchecked cast
	            // holds.
	            filteredCities = (ArrayList<City>) results.values;
	            // With zero matches the data set is invalidated rather than changed, after
	            // filteredCities has already been set to the empty list.
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	
	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	            // Only the query is lowercased; pinyin and name are compared as stored. For
	            // example, "BJ" becomes "bj" and matches a pinyin that contains "bj". A null
	            // constraint would throw here.
	            String filterString = constraint.toString().toLowerCase();
	            FilterResults results = new FilterResults();
	            List<City> filterAllCities = new ArrayList<City>();
	            int count=0;
	            
	            // A null or empty source list yields an empty result with count 0.
	            if(allCities!=null && allCities.size() != 0)
	            {
		            for (City c : allCities) {
		                if ((c.getPinyi().indexOf(filterString)>-1)
		                		|| (c.getPinyi().indexOf(filterString)>-1)
		                		|| (c.getName().indexOf(filterString)>-1))
		                {
		                	filterAllCities.add(c);
		                	count=count+1;
		                }
		            }
	            }
	            
	
	            results.values = filterAllCities;
	            // count always equals filterAllCities.size(), since both grow together in the
	            // loop.
	            results.count = count;
	            return results;
	        }
	    };
    }
}
