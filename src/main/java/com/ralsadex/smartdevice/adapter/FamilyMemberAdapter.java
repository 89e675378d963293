/*
 * Lists family members with a nickname and an avatar. The icon path from BLCommonUtils.getIconpath
 * decides the avatar: an empty path gives the default icon, otherwise the shared image loader
 * loads it asynchronously. The path is also stored as the ImageView's tag, so the load callback
 * can check the row still shows the same member before drawing the bitmap.
 */
package com.ralsadex.smartdevice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.family.params.BLFamilyMemberInfo;

import com.norvidor.lib.imageloader.core.listener.SimpleImageLoadingListener;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLBitmapUtils;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLImageLoaderUtils;

import java.util.List;

public class FamilyMemberAdapter extends ArrayAdapter<BLFamilyMemberInfo> {

    private BLImageLoaderUtils mBlImageLoaderUtils;

    public FamilyMemberAdapter(Context mContext, List<BLFamilyMemberInfo> mList) {
        super(mContext, 0, mList);
        // The loader is obtained once per adapter through getInstence and reused by every getView
        // call.
        mBlImageLoaderUtils = BLImageLoaderUtils.getInstence(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        final BLFamilyMemberInfo t = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_familymember_listview, null);
            holder.userIconImageView = (ImageView) view.findViewById(R.id.user_icon_iv);
            holder.userNameTextView = (TextView) view.findViewById(R.id.user_name_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final String iconPath = BLCommonUtils.getIconpath(t.getIconPath());
        // With no icon path, the default icon is shown and the tag is cleared. A load still
        // pending from a member this recycled row showed before then fails the tag check in its
        // callback.
        if (TextUtils.isEmpty(iconPath)) {
            holder.userIconImageView.setImageResource(R.drawable.me_icon);
            holder.userIconImageView.setTag(null);
        } else {
            // The tag must be set before displayImage starts, because the callback compares
            // against it.
            holder.userIconImageView.setTag(iconPath);
            mBlImageLoaderUtils.displayImage(iconPath,
                    holder.userIconImageView,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageView imageview = (ImageView) view;
                            // For example, a row first shows member A with path pA and is then
                            // reused for member B with path pB. When A's load finishes the tag
                            // holds pB, which is not equal to pA, so the default icon is set
                            // instead of A's picture.
                            if (imageview.getTag() != null && imageview.getTag().equals(iconPath)) {
                                // On a match, the loaded bitmap is passed through
                                // BLBitmapUtils.toImageCircle before it is shown.
                                imageview.setImageBitmap(BLBitmapUtils.toImageCircle(loadedImage));
                            } else {
                                imageview.setImageResource(R.drawable.me_icon);
                            }
                        }
                    });
        }
        // The nickname is set unconditionally so a recycled row shows the current member's name.
        holder.userNameTextView.setText(t.getNickName());

        return view;
    }

    private class ViewHolder {
        TextView userNameTextView;
        ImageView userIconImageView;
    }
}
