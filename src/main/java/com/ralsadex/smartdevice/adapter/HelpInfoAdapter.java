/*
 * Lists help entries, where each item is a string resource id rather than text. Each row's text is
 * resolved through the context's resources. Views are recycled via a ViewHolder tag.
 */
package com.ralsadex.smartdevice.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;

import java.util.List;

public class HelpInfoAdapter extends ArrayAdapter<Integer> {

    public HelpInfoAdapter(@NonNull Context context, List<Integer> list) {
        super(context, 0, list);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        View view;

        // A fresh row is inflated only when convertView is null; otherwise the cached TextView is
        // taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_helpinfo_listview, null);
            holder.helpInfoTextView = (TextView) view.findViewById(R.id.helpInfo_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Integer t = getItem(position);
        // The Integer is unboxed for getString, so a null item throws; an id with no string
        // resource makes getString throw Resources.NotFoundException.
        holder.helpInfoTextView.setText(getContext().getString(t));

        return view;
    }

    private class ViewHolder {
        TextView helpInfoTextView;
    }
}
