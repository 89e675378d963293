/*
 * Shows each DeviceInfo as a row holding only its family module name, using the familydev item
 * layout. Row views are reused when the list recycles them, with the name TextView cached in a
 * ViewHolder tag.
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
import com.ralsadex.smartdevice.data.DeviceInfo;

import java.util.List;

public class FamilyDevAdapter extends ArrayAdapter<DeviceInfo> {

    public FamilyDevAdapter(Context mContext, List<DeviceInfo> mList) {
        super(mContext, 0, mList);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        View view;
        final DeviceInfo t = getItem(position);
        // Inflation and findViewById happen only for a fresh row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_familydev_listview, null);
            holder.nameTextView = (TextView) view.findViewById(R.id.devName_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The name is set on each call so reused rows are overwritten; a null module info throws.
        holder.nameTextView.setText(t.getFamilyModuleInfo().getName());

        return view;
    }

    private class ViewHolder {
        TextView nameTextView;
    }
}
