/*
 * Shows how many of the user's own devices and family members there are, with two tappable rows
 * that open the device-sharing and member-sharing screens. Counts come from static state in
 * AirApplication, and initData rebuilds the shared mOwnDevList in place, so other screens reading
 * it see the new list. While the fragment is resumed or visible, a Timer first fires after 500 ms
 * and then every five seconds. Each tick, if the network check passes, starts a background member
 * refresh, and the new count is written to the view on the main thread.
 */
package com.ralsadex.smartdevice.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.family.params.BLFamilyMemberInfo;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.activity.ShareDeviceActivity;
import com.ralsadex.smartdevice.activity.ShareMemberActivity;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShareFragment extends BaseFragment{

    private Timer mRefreshTimer;
    private RefreshTask mRefreshTask;
    /**
     * Until this is set, visibility callbacks neither recount nor start the timer, because the
     * timer's refresh ends in initView, which needs the text views set in findview.
     */
    private boolean hasCreate = false;//视图创建完成后才响应可见性变化
    /**
     * Repeat interval in milliseconds for the refresh timer, so 5000 ms between runs.
     */
    private static final int refreshTime = 5 * 1000;

    private LinearLayout shareDeviceLayout;
    private LinearLayout shareMemberLayout;
    private TextView deviceNumberTextView;
    private TextView memberNumberTextView;
    /**
     * Own-device count from initData; the timer refresh does not change it, only the member count.
     */
    private int deviceNum;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        // The views must be found before setListener and initView dereference them, and initData
        // must run before initView so the counts are ready to display.
        findview(v);
        setListener();
        initData();
        initView();
        hasCreate = true;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopRefreshTask in onPause, so the timer only runs while the fragment is
        // resumed.
        startRefreshTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefreshTask();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, both counts are recomputed and the timer restarts; on hiding, the
        // timer stops.
        if(hasCreate) {
            if (isVisibleToUser) {
                initData();
                startRefreshTask();
            } else {
                stopRefreshTask();
            }
        }
    }

    private void findview(View v) {
        shareDeviceLayout = (LinearLayout) v.findViewById(R.id.share_device_layout);
        shareMemberLayout = (LinearLayout) v.findViewById(R.id.share_member_layout);
        deviceNumberTextView = (TextView) v.findViewById(R.id.device_number_tv);
        memberNumberTextView = (TextView) v.findViewById(R.id.member_number_tv);
    }

    private void setListener(){
        shareDeviceLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShareDeviceActivity.class);
                startActivity(intent);
            }
        });

        shareMemberLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // With a member count of zero the tap does nothing, so the member screen only
                // opens once at least one member is known.
                if (AirApplication.shareMember > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ShareMemberActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView(){
        // Concatenating with an empty string passes text to setText; an int argument would be
        // taken as a string resource id.
        deviceNumberTextView.setText(deviceNum+"");
        memberNumberTextView.setText(AirApplication.shareMember+"");
    }

    private void initData(){
        //获取设备个数
        AirApplication.mOwnDevList.clear();
        // The shared list was cleared first, so repeated calls never add duplicates; only entries
        // with share flag 0 are kept, so flags 0, 1, 0 give deviceNum 2.
        for (int i = 0; i < AirApplication.mDevList.size(); i++) {
            DeviceInfo info = AirApplication.mDevList.get(i);
            if (info.getShareFlag() == 0) {
                AirApplication.mOwnDevList.add(info);
            }
        }
        deviceNum = AirApplication.mOwnDevList.size();

        //获取家庭成员个数
        AirApplication.shareMember = BLFamilyManager.getInstance().getMemberInfos().size();
    }

    private void startRefreshTask() {
        // Stopping first means a second start, such as onResume followed by a visibility change,
        // never leaves two timers running.
        stopRefreshTask();

        if (mRefreshTimer == null) {
            // After stopRefreshTask the timer is always null, so a new Timer is made; a cancelled
            // java.util.Timer cannot schedule again.
            mRefreshTimer = new Timer();
        }
        mRefreshTask = new RefreshTask();
        // First run is 500 ms after scheduling, then one every refreshTime (5000 ms).
        mRefreshTimer.schedule(mRefreshTask, 500,refreshTime);
    }

    private void stopRefreshTask() {
        if (mRefreshTask != null) {
            mRefreshTask.cancel();
            mRefreshTask = null;
        }

        if (mRefreshTimer != null) {
            // Purge drops cancelled tasks from the queue, then cancel ends the timer thread.
            mRefreshTimer.purge();
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; without a network the tick is skipped and the next one
            // tries again five seconds later.
            if (!BLCommonUtils.checkNetwork(getContext())) {
                return;
            }

            // The fetch runs on the application's executor, and onPostExecute runs on the main
            // thread, where the views may be touched.
            new GetMemberTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
        }
    }

    // 获取家庭成员
    private class GetMemberTask extends AsyncTask<String, Void, List<BLFamilyMemberInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<BLFamilyMemberInfo> doInBackground(String... params) {
            return BLFamilyManager.getInstance().refreshMemberInfos();
        }

        @Override
        protected void onPostExecute(List<BLFamilyMemberInfo> result) {
            super.onPostExecute(result);

            // A detached fragment has no activity, so the result is dropped instead of updating
            // views.
            if (getActivity() == null) {
                return;
            }

            // A null result keeps the previous count and leaves the display unchanged.
            if (result != null) {
                AirApplication.shareMember = result.size();
                initView();
            }
        }
    }
}
