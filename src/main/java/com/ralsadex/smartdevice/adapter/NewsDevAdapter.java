/*
 * Lists captured devices by name, each with a news marker. The marker is visible when the device's
 * news flag is set and invisible otherwise. Row views are reused through a ViewHolder held in the
 * view's tag.
 */
package com.ralsadex.smartdevice.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.data.DeviceCaptureInfo;

import java.util.List;

public class NewsDevAdapter extends ArrayAdapter<DeviceCaptureInfo> {

    public NewsDevAdapter(@NonNull Context context, List<DeviceCaptureInfo> list) {
        super(context, 0, list);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        View view;
        final DeviceCaptureInfo t = getItem(position);
        // The name TextView and the marker ImageView are looked up only when a new row is
        // inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_newsdev_listview, null);
            holder.devNameTextView = (TextView) view.findViewById(R.id.devName_tv);
            holder.newsImageView = (ImageView) view.findViewById(R.id.news_iv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.devNameTextView.setText(t.getName());
        // Both branches set visibility so a recycled row drops the previous device's marker.
        // INVISIBLE keeps the marker's space, so names stay aligned across rows.
        if (t.isNewsFlag()) {
            holder.newsImageView.setVisibility(View.VISIBLE);
        } else {
            holder.newsImageView.setVisibility(View.INVISIBLE);

        }

        return view;
    }

    private class ViewHolder {
        TextView devNameTextView;
        ImageView newsImageView;
    }
}
