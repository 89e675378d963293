/*
 * Renders device rows with a name, a share marker and an online or offline icon. The icon comes
 * from the device state, and the reset flag can override it. Rows are recycled through a
 * ViewHolder kept in the view's tag, so each holder field is set on every call to overwrite what a
 * reused row showed before.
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
import com.ralsadex.smartdevice.data.DeviceInfo;

import java.util.List;

public class DeviceStatusAdapter extends ArrayAdapter<DeviceInfo> {


    public DeviceStatusAdapter(Context mContext, List<DeviceInfo> mList) {
        super(mContext, 0, mList);
    }

    @Override
    public View getView(int position, @Nullable View convertV, @NonNull ViewGroup parent) {

        ViewHolder holder;
        View view;
        // The item is fetched before the recycle branch but only read after it, so the order of
        // these two steps does not matter.
        final DeviceInfo t = getItem(position);
        if (convertV == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_devicestatus_listview, null);
            holder.nameTextView = (TextView) view.findViewById(R.id.devName_tv);
            holder.shareImageView = (ImageView) view.findViewById(R.id.share_iv);
            holder.statusImageView = (ImageView) view.findViewById(R.id.status_iv);
            view.setTag(holder);
        } else {
            view = convertV;
            holder = (ViewHolder) view.getTag();
        }
        holder.nameTextView.setText(t.getFamilyModuleInfo().getName());
        // A share flag of 0 hides the marker and any other value shows it. INVISIBLE keeps the
        // marker's space, so names stay aligned, and setting visibility in both branches clears a
        // recycled row's earlier state.
        if (t.getShareFlag() == 0) {
            holder.shareImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.shareImageView.setVisibility(View.VISIBLE);
        }
        // Device connection state: 1 and 2 are shown as online, 0 and 3 as offline
        switch (t.getBldnaDevice().getState()) {
            case 0:
                holder.statusImageView.setImageResource(R.drawable.offline);
                break;
            case 1:
                holder.statusImageView.setImageResource(R.drawable.online);
                break;
            case 2:
                holder.statusImageView.setImageResource(R.drawable.online);
                break;
            case 3:
                holder.statusImageView.setImageResource(R.drawable.offline);
                break;
        }

        // This check runs after the switch, so the reset flag wins. For example, a device with
        // state 1 and the reset flag set first gets the online icon and then ends with offline.
        if (t.isResetFlag()) {
            holder.statusImageView.setImageResource(R.drawable.offline);
        }

        return view;
    }

    private class ViewHolder {
        TextView nameTextView;
        ImageView statusImageView;
        ImageView shareImageView;
    }
}
