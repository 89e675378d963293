/*
 * Builds the rows of a pop-up list in code: an icon and then a text in a vertically centred row.
 * Views are created once and reused through a holder kept in the row's tag. The subclass supplies
 * the count through getItemCount and fills each holder through getView(position, holder).
 */
package com.ralsadex.smartdevice.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of the title bar's "more" menu, each an icon and a text that the subclass fills.
 */
public abstract class TitleMoreAdapter extends BaseAdapter implements TitleMoreAdapterInterfacer {
    private final Context mContext;

    public TitleMoreAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count comes from the subclass, not from a list held here.
        return getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12dp converted to pixels; at density 2.0 this is 24px on every side.
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            holder = new TitleViewHolder();
            holder.moreIconView = new ImageView(mContext);
            holder.moreTextView = new TextView(mContext);
            // Only a left gap, so the text sits apart from the icon.
            holder.moreTextView.setPadding(pad, 0, 0, 0);
            row.addView(holder.moreIconView);
            row.addView(holder.moreTextView);
            // The holder rides in the tag, so a recycled row skips building its views again.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        // The subclass fills a fresh row and a recycled one alike, so it must set every field each
        // time.
        getView(position, holder);
        return convertView;
    }

    public static class TitleViewHolder {
        public ImageView moreIconView;
        public TextView moreTextView;
    }
}
