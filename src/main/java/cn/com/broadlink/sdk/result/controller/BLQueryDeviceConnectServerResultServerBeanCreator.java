/*
 * This is the creator behind ServerBean.CREATOR; the outer result's createTypedArrayList calls
 * createFromParcel for each entry, and each call reads host and then ip. newArray sizes bean
 * arrays.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class BLQueryDeviceConnectServerResultServerBeanCreator implements Parcelable.Creator<BLQueryDeviceConnectServerResult.ServerBean> {
    @Override
    public BLQueryDeviceConnectServerResult.ServerBean createFromParcel(Parcel source) {
        return new BLQueryDeviceConnectServerResult.ServerBean(source);
    }

    @Override
    public BLQueryDeviceConnectServerResult.ServerBean[] newArray(int size) {
        return new BLQueryDeviceConnectServerResult.ServerBean[size];
    }
}
