package com.ralsadex.smartdevice.view.country;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups, each a header row followed by its child rows. A click reports the group and
 * the child; a header reports the child -1.
 */
public class GroupListView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(GroupListView parent, View view, int groupPosition, int childPosition);
    }

    /** Group and child of each row; child -1 for a header. */
    protected final List<int[]> rows = new ArrayList<>();

    public GroupListView(Context context) {
        super(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload next to the platform's setter; a header click reports child -1, so a listener
     * must check for it.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes rows, so subclasses keep rows in the adapter's order.
                int[] row = rows.get(position);
                listener.onItemClick(GroupListView.this, view, row[0], row[1]);
            }
        });
    }
}
