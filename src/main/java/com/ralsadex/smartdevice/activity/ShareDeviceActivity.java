/*
 * Lists the user's own devices and links to the QR code screen used to share them. onCreate binds
 * the views, sets the click listener, copies AirApplication.mOwnDevList into deviceInfos and then
 * attaches a DeviceAdapter over that copy. Tapping the share text opens ShareCodeActivity, which
 * finds the family ID on its own.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.adapter.DeviceAdapter;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceActivity extends TitleActivity {

    /**
     * This list is separate from mOwnDevList, and addAll only fills it once during onCreate, so
     * items added to the global list later do not appear here.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

    private ListView devListView;
    private TextView shareTextView;
    private DeviceAdapter mDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_device);

        setTitle(R.string.str_share_device, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initData();
        initView();

    }

    private void findView() {
        devListView = (ListView) findViewById(R.id.dev_listView);
        shareTextView = (TextView) findViewById(R.id.share_tv);
    }

    private void setListener() {
        shareTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // No extras are passed, because ShareCodeActivity takes the family ID from
                // BLFamilyManager.
                Intent intent = new Intent();
                intent.setClass(ShareDeviceActivity.this, ShareCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        deviceInfos.addAll(AirApplication.mOwnDevList);
    }

    private void initView() {
        // The empty footer is added before setAdapter, because ListView on older Android versions
        // rejects footers that are added after an adapter is set.
        devListView.addFooterView(new View(this));
        mDeviceAdapter = new DeviceAdapter(this, deviceInfos);
        devListView.setAdapter(mDeviceAdapter);
    }
}
