/*
 * Filtered data is kept in three parallel structures: groups holds the letters shown, children
 * holds each letter's matching countries, and the inherited rows maps each list position to a
 * {group, child} pair. onSearch rebuilds all three from data and notifies the adapter, which draws
 * only from rows. init must run first, because it sets data and attaches the adapter.
 */
package com.ralsadex.smartdevice.view.country;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Countries grouped by their first letter, each row "name +code". onSearch keeps the countries
 * whose name or code matches; getCountry answers {name, code} of a shown row.
 */
public class CountryListView extends GroupListView {
    /**
     * init replaces this with the caller's map; each value is a list of {name, code} pairs.
     */
    private HashMap<Character, ArrayList<String[]>> data = new HashMap<>();
    private final List<Character> groups = new ArrayList<>();
    private final List<List<String[]>> children = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a TextView.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            int[] row = rows.get(position);
            // A child of -1 marks a header row, which shows just the group letter.
            if (row[1] < 0) {
                view.setText(String.valueOf(groups.get(row[0])));
                view.setBackgroundColor(0xFFF2F2F2);
                view.setTextColor(0xFF9E9E9E);
            } else {
                String[] country = children.get(row[0]).get(row[1]);
                // A child row reads like "Germany  +49".
                view.setText(country[0] + "  +" + country[1]);
                view.setBackgroundColor(Color.WHITE);
                view.setTextColor(0xFF222222);
            }
            return view;
        }
    };

    public CountryListView(Context context) {
        super(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, HashMap<Character, ArrayList<String[]>> data) {
        this.data = data;
        setAdapter(adapter);
        // An empty query matches every country, so the full list is shown.
        onSearch("");
    }

    /**
     * Positions refer to the current filtered lists and are valid only until the next onSearch.
     */
    public String[] getCountry(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    public void onSearch(String query) {
        groups.clear();
        children.clear();
        rows.clear();
        List<Character> letters = new ArrayList<>(data.keySet());
        // Sorting the keys makes the groups appear in alphabetical order, whatever the map's
        // order.
        Collections.sort(letters);
        for (Character letter : letters) {
            List<String[]> matched = new ArrayList<>();
            for (String[] country : data.get(letter)) {
                if (SearchEngine.match(country, query)) {
                    matched.add(country);
                }
            }
            // A letter with no match gets no header row at all.
            if (matched.isEmpty()) {
                continue;
            }
            // groups.size() here is the index this letter is about to get; a single match under
            // the first shown letter gives rows {0,-1} and {0,0}.
            rows.add(new int[]{groups.size(), -1});
            for (int i = 0; i < matched.size(); i++) {
                rows.add(new int[]{groups.size(), i});
            }
            groups.add(letter);
            children.add(matched);
        }
        // Notified only after rows is fully rebuilt, so the adapter never sees a half-built list.
        adapter.notifyDataSetChanged();
    }
}
