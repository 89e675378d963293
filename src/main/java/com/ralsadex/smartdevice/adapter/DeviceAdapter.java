/*
 * Shows each DeviceInfo as a list row with its family module name. Row views are inflated once and
 * then reused: the TextView lookup is cached in a ViewHolder stored as the view's tag.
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

public class DeviceAdapter extends ArrayAdapter<DeviceInfo> {

    public DeviceAdapter(@NonNull Context context, List<DeviceInfo> list) {
        // The resource id 0 is never used for inflation, because getView is overridden and
        // inflates its own layout.
        super(context, 0, list);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        View view;

        // A null convertView means there is no recycled row, so this branch inflates one and
        // caches the lookup so reuses skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_devinfo_listview, null);
            holder.devNameTextView = (TextView) view.findViewById(R.id.devName_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final DeviceInfo t = getItem(position);
        // The name is set on every call, so a recycled row never keeps the previous device's name;
        // a null element or null module info throws here.
        holder.devNameTextView.setText(t.getFamilyModuleInfo().getName());

        return view;
    }

    private class ViewHolder {
        TextView devNameTextView;
    }

}
