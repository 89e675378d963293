/*
 * Shows the user's devices from all cached families in a pull-to-refresh list with a swipe delete
 * menu, and opens a device's H5 control page when a row is tapped. initData rebuilds the shared
 * AirApplication.mDevList from BLFamilyManager's cached family info, registers each device with
 * BLLet.Controller and starts script and UI downloads, then posts UPDATE_DEVICE so that handler
 * copies the shared list into the adapter's list on its own thread. A Timer-driven RefreshTask
 * repeats the family refresh every five seconds while the fragment is resumed and visible, and
 * pull-to-refresh does the same after a delay. AsyncTasks remove one device or delete the current
 * family, and drive progress dialogs through handler message codes.
 */
package com.ralsadex.smartdevice.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.activity.DNAH5Activity;
import com.ralsadex.smartdevice.activity.ExitShareActivity;
import com.ralsadex.smartdevice.adapter.DeviceStatusAdapter;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLStorageUtils;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.common.app.Product;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnItemSingleClickListener;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceListFragment extends BaseFragment {

    private final static String TAG = "DeviceList";

    private final static int REFRESH_TIME = 3000;

    /**
     * Message codes read by handler's switch; their values only need to differ from one another,
     * and the ten codes here are all distinct.
     */
    public final static int REFRESH_COMPLETE = 2;

    public final static int REFRESH_DEVICE = 0;

    public final static int UPDATE_DEVICE = 1;

    public final static int GET_UI_DIALOG = 3;

    public final static int SHOW_DIALOG = 4;

    public final static int DISMISS_UI_DIALOG = 5;

    public final static int DISMISS_DIALOG = 6;

    public final static int ERROR_NETWORK = 7;

    public final static int SHOW_DELETE_DIALOG = 10;

    public final static int DISMISS_DELETE_DIALOG = 11;

    /**
     * Static, so every instance shares it; holds a "MM-dd HH:mm" label for the list header,
     * written by initView, the pull-to-refresh callback and RefreshTask on the timer thread.
     */
    private static String updateTime = "";

    private final static int refreshTime = 5000;

    // 标记onCreateView()是否已经被执行
    private boolean hasCreate = false;

    /**
     * Records the last visibility hint received after the view was created; hints that arrive
     * earlier do not change it.
     */
    private boolean isVisible = false;

    private PullToRefreshSwipeMenuListView devListView;

    private LinearLayout nodevLayout;

    private TextView deleteTextView;

    private DeviceStatusAdapter mDeviceAdapter;

    /**
     * Backing list of the adapter; within this class it is only cleared and refilled inside
     * handler, as a copy of AirApplication.mDevList, so the adapter never iterates the shared list
     * while a worker thread rebuilds it.
     */
    private List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

    /**
     * downUIDialog follows GET_UI_DIALOG and DISMISS_UI_DIALOG, deleteDialog follows the delete
     * tasks, and refreshDialog follows SHOW_DIALOG; refreshDialog is set to null after each
     * dismissal so later null checks skip it.
     */
    private BLProgressDialog downUIDialog;

    private BLProgressDialog deleteDialog;

    private BLProgressDialog refreshDialog;

    /**
     * Created in startRefreshTask and cancelled and nulled in stopRefreshTask; at most one pair is
     * live because startRefreshTask stops the old pair first.
     */
    private RefreshTask mRefreshTask;

    private Timer mRefreshTimer;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; background code posts these codes instead of touching views
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_DEVICE:

                    // The copy is taken under the mDevList lock, the same lock initData holds
                    // while rebuilding, so a half-built list is not copied.
                    deviceInfoList.clear();
                    synchronized (AirApplication.mDevList) { deviceInfoList.addAll(AirApplication.mDevList); }
                    // The empty placeholder is toggled only when its visibility actually has to
                    // change: shown for zero devices, hidden otherwise.
                    if (deviceInfoList.size() == 0 && nodevLayout.getVisibility() == View.GONE) {
                        nodevLayout.setVisibility(View.VISIBLE);
                    } else if (deviceInfoList.size() != 0 && nodevLayout.getVisibility() == View.VISIBLE) {
                        nodevLayout.setVisibility(View.GONE);
                    }
                    mDeviceAdapter.notifyDataSetChanged();

                    break;
                case UPDATE_DEVICE:
                    // While a row's swipe menu is open the update is dropped, so the row under the
                    // user's finger is not replaced; the next RefreshTask tick posts UPDATE_DEVICE
                    // again.
                    SwipeMenuLayout view = devListView.getTouchView();
                    if (null != view && view.isOpen()) {
                        return;
                    }
                    deviceInfoList.clear();
                    deviceInfoList.addAll(AirApplication.mDevList);
                    if (deviceInfoList.size() == 0 && nodevLayout.getVisibility() == View.GONE) {
                        nodevLayout.setVisibility(View.VISIBLE);
                    } else if (deviceInfoList.size() != 0 && nodevLayout.getVisibility() == View.VISIBLE) {
                        nodevLayout.setVisibility(View.GONE);
                    }
                    // Fresh data has arrived, so any refresh dialog opened by SHOW_DIALOG is
                    // closed here as well.
                    if (refreshDialog != null && getContext() != null) {
                        refreshDialog.dismiss();
                        refreshDialog = null;
                        BLLog.i(TAG, "refreshDialog : dismiss");
                    }
                    mDeviceAdapter.notifyDataSetChanged();

                    break;
                case REFRESH_COMPLETE:
                    // Ends both the pull-to-refresh header and the load-more footer animations.
                    devListView.stopRefresh();
                    devListView.stopLoadMore();
                    break;
                case DISMISS_DIALOG:
                    if (refreshDialog != null && getContext() != null) {
                        refreshDialog.dismiss();
                        refreshDialog = null;
                        BLLog.i(TAG, "refreshDialog : dismiss");
                    }
                    break;
                case ERROR_NETWORK:
                    BLCommonUtils.toastShow(getContext(), R.string.str_error_network);
                    break;
                case GET_UI_DIALOG:
                    downUIDialog = BLProgressDialog.createDialog(getContext());
                    downUIDialog.show();
                    break;
                case DISMISS_UI_DIALOG:
                    if (downUIDialog != null && getContext() != null) {
                        downUIDialog.dismiss();
                    }
                    break;
                case SHOW_DIALOG:
                    // Requests are ignored once the activity is finishing; an existing refresh
                    // dialog is dismissed before a new one is created, so only one is on screen.
                    if (!getActivity().isFinishing()) {
                        if (refreshDialog != null && getContext() != null) {
                            refreshDialog.dismiss();
                            refreshDialog = null;
                            BLLog.i(TAG, "refreshDialog : dismiss before show");
                        }
                        refreshDialog = BLProgressDialog.createDialog(getContext());
                        refreshDialog.show();
                        BLLog.i(TAG, "refreshDialog : show");
                    }
                    break;
                case SHOW_DELETE_DIALOG:
                    deleteDialog = BLProgressDialog.createDialog(getContext());
                    deleteDialog.show();
                    break;
                case DISMISS_DELETE_DIALOG:
                    if (deleteDialog != null && getContext() != null) {
                        deleteDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Views are found before listeners are attached and before initView builds the adapter;
     * initData then runs synchronously on this thread from the cached family list, and polling
     * starts last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        findview(view);
        setListener();
        initView();
        // Set before any visibility hint may touch views, because setUserVisibleHint can be called
        // before onCreateView when all view fields are still null.
        hasCreate = true;
        initData();
        // onResume also calls startRefreshTask, but it stops the previous timer first, so the
        // second call replaces the schedule instead of doubling it.
        startRefreshTask();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefreshTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment is paused and resumes in onResume; an open refresh
        // dialog is closed so it does not outlive the screen.
        stopRefreshTask();
        if (refreshDialog != null && getContext() != null) {
            refreshDialog.dismiss();
            refreshDialog = null;
            BLLog.i(TAG, "refreshDialog : dismiss onPause");
        }
    }

    @Override
    public void onDestroy() {
        // Polling is stopped before the superclass teardown so no further timer ticks start family
        // refreshes for a destroyed fragment.
        stopRefreshTask();
        BLLog.i(TAG, "finish");
        super.onDestroy();
        if (refreshDialog != null && getContext() != null) {
            refreshDialog.dismiss();
            refreshDialog = null;
            BLLog.i(TAG, "refreshDialog : dismiss onDestroy");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (hasCreate) {
            if (isVisibleToUser) {
                isVisible = true;
                initView();
                handler.sendEmptyMessage(REFRESH_DEVICE);
                startRefreshTask();
            } else {
                isVisible = false;
                stopRefreshTask();
            }
        }

    }

    private void findview(View view) {
        nodevLayout = (LinearLayout) view.findViewById(R.id.nodev_layout);
        devListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.dev_listview);
        deleteTextView = (TextView) view.findViewById(R.id.delete_tv);
    }

    /**
     * Called from onCreateView and on every visible hint, each time creating a new adapter over
     * the same deviceInfoList; it only hides the placeholder, and showing it is left to handler.
     */
    private void initView() {
        mDeviceAdapter = new DeviceStatusAdapter(getContext(), deviceInfoList);
        devListView.setAdapter(mDeviceAdapter);
        if (deviceInfoList.size() != 0 && nodevLayout.getVisibility() == View.VISIBLE) {
            nodevLayout.setVisibility(View.GONE);
        }

        devListView.setPullLoadEnable(false);
        devListView.setPullRefreshEnable(true);
        updateTime = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
        devListView.setRefreshTime(updateTime);
        // 创建一个SwipeMenuCreator。
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Each row's swipe menu holds a single delete item 80 dp wide, so
                // OnMenuItemClickListener only receives index 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));


                // set item width
                deleteItem.setWidth(BLCommonUtils.dip2px(getContext(), 80));
                // set item title
                deleteItem.setTitle(getString(R.string.str_common_delete));
                // set item title fontsize
                deleteItem.setTitleSize(16);

                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        devListView.setMenuCreator(swipeMenuCreator);

    }

    private void setListener() {

        devListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // The refresh starts 3000 ms after the pull, on handler's thread; onLoad then
                // hands the network work to the executor.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTime = new SimpleDateFormat("MM-dd HH:mm",
                                Locale.getDefault()).format(new Date());
                        onLoad();
                    }
                }, 3000);
            }

            @Override
            public void onLoadMore() {

            }
        });

        devListView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        deleteTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Polling is stopped so refreshes do not overlap the delete. The user's family
                // version is looked up by id and stays empty if that family is not in the cached
                // list.
                stopRefreshTask();
                List<BLFamilyAllInfo> all =  BLFamilyManager.getInstance().getmFamilyAllInfoList();
                String familyId = BLFamilyManager.getInstance().getmFamilyId();
                String version = "";
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getFamilyInfo().getFamilyId().equals(familyId)) {
                        version = all.get(i).getFamilyInfo().getFamilyVersion();
                        break;
                    }
                }
                // The family id goes in as params[0] and the version as params[1]; polling stopped
                // above is restarted only by a later onResume or visible hint.
                FamilyDeleteTask familyDeleteTask = new FamilyDeleteTask();
                familyDeleteTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, familyId, version);
            }
        });

        //设置菜单监听
        devListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, final SwipeMenu menu, final int index) {

                // Here position indexes deviceInfoList directly, whereas the item click listener
                // subtracts one for the list header.
                final DeviceInfo info = deviceInfoList.get(position);
                final String did = info.getBldnaDevice().getDid();
                final String familyId = info.getFamilyId();
                final String version = info.getFamilyVersion();
                // shareFlag 0 is set by initData when the current user created the family, so the
                // device may be removed after confirmation; any other value opens
                // ExitShareActivity with the family id.
                if (info.getShareFlag() == 0) {
                    BLAlert.OnAlertSelectId swipeAlertListener = new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int selectid) {
                            // Only selection 0 starts DeviceRemoveTask, with did, familyId and
                            // version in that parameter order.
                            if (selectid == 0) {
                                DeviceRemoveTask deviceRemoveTask = new DeviceRemoveTask(position);
                                deviceRemoveTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, did, familyId, version);
                            }
                        }
                    };
                    BLAlert.showCustomeAlert(getContext(), "",
                            getString(R.string.str_dev_delete_msg),
                            getString(R.string.str_common_confirm),
                            getString(R.string.str_common_cancel),
                            swipeAlertListener);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ExitShareActivity.class);
                    intent.putExtra("INTENT_FAMILY", familyId);
                    startActivity(intent);
                }

            }
        });

        devListView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void doOnClick(AdapterView<?> parent, View view, int position,
                                  long id) {
                // Position 0 is the list header, so rows map to position minus one: a tap on
                // position 3 reads AirApplication.mDevList index 2, and the size check skips taps
                // past the end of the shared list.
                if (position < 1) {
                    return;
                }
                int index = position - 1;
                if (AirApplication.mDevList.size() > index) {
                    DeviceInfo info = AirApplication.mDevList.get(index);
                    BLDNADevice bldnaDevice = info.getBldnaDevice();
                    bldnaDevice.setName(info.getFamilyModuleInfo().getName());
                    // Live state is queried again at tap time; states 0 and 3 produce the offline
                    // toast and nothing is opened.
                    bldnaDevice.setState(BLLet.Controller.queryDeviceState(bldnaDevice.getDid()));
                    String pid = bldnaDevice.getPid();
                    int stype = bldnaDevice.getType();
                    String uiPath = "";
                    if (bldnaDevice.getState() == 3 || bldnaDevice.getState() == 0) {
                        BLCommonUtils.toastShow(getContext(), R.string.str_dev_offline);
                    } else {
                        // The reset flag comes from initData, which sets it when the cached status
                        // for this did is -7.
                        if (info.isResetFlag()) {
                            BLCommonUtils.toastShow(getContext(), R.string.str_common_authentication_failed_and_device_reset);
                        } else if (BLCommonUtils.scriptFileExist(pid) && BLCommonUtils.uiFileExit(pid) && BLCommonUtils.h5FileExit(pid)) {
                            uiPath = "file:///" + BLStorageUtils.getH5IndexPath(bldnaDevice.getPid());
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_DEVICE", bldnaDevice);
                            intent.putExtra("INTENT_URL", uiPath);
                            intent.setClass(getContext(), DNAH5Activity.class);
                            // queryTime is reset to 0 before either launch of DNAH5Activity.
                            AirApplication.queryTime = 0;
                            startActivity(intent);
                        } else {
                            // Otherwise a download is started and a fallback page is chosen by pid
                            // or device type; if neither matches, uiPath stays empty and
                            // DNAH5Activity still receives it.
                            Product.downloadBLUIAndScript(pid);
                            String indexPathString = "";
                            if (pid.equals("0000000000000000000000002e4e0000")) {
                                indexPathString = BLLet.Controller.queryUIPath()
                                        + File.separator + "default_0000000000000000000000002e4e0000" + File.separator
                                        + "zh-cn" + File.separator + "app.html";
                                uiPath = "file:///" + indexPathString;
                            } else if (stype == Integer.parseInt("20602") || stype == Integer.parseInt("20603") || stype == Integer
                                    .parseInt("20604") || stype == Integer
                                    .parseInt("20744")) {
                                indexPathString = BLLet.Controller.queryUIPath()
                                        + File.separator + "default" + File.separator
                                        + "zh-cn" + File.separator + "app.html";
                                uiPath = "file:///" + indexPathString;
                            } else if (stype == Integer.parseInt("20697") || stype == Integer.parseInt("20698") || stype == Integer
                                    .parseInt("20699") || stype == Integer
                                    .parseInt("20745")) {
                                indexPathString = BLLet.Controller.queryUIPath()
                                        + File.separator + "default_000000000000000000000000d9500000" + File.separator
                                        + "zh-cn" + File.separator + "app.html";
                                uiPath = "file:///" + indexPathString;
                            } else if (stype == Integer.parseInt("20691") || stype == Integer.parseInt("20692") || stype == Integer
                                    .parseInt("20693") || stype == Integer
                                    .parseInt("20747")) {
                                indexPathString = BLLet.Controller.queryUIPath()
                                        + File.separator + "default_000000000000000000000000d3500000" + File.separator
                                        + "zh-cn" + File.separator + "app.html";
                                uiPath = "file:///" + indexPathString;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_DEVICE", bldnaDevice);
                            intent.putExtra("INTENT_URL", uiPath);
                            intent.setClass(getContext(), DNAH5Activity.class);
                            AirApplication.queryTime = 0;
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on handler's thread after the pull delay; REFRESH_COMPLETE is sent at once, so the
     * header stops before the background refresh finishes, and the list changes later through the
     * UPDATE_DEVICE that initData posts.
     */
    private void onLoad() {
        devListView.setRefreshTime(updateTime);
        if (BLCommonUtils.checkNetwork(getContext())) {
            AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    BLFamilyManager.getInstance().refreshFamilyAllInfo();
                    initData();
                }
            });
        } else {
            BLCommonUtils.toastShow(getContext(), R.string.str_error_network);
        }
        handler.sendEmptyMessage(REFRESH_COMPLETE);
    }

    /**
     * Called on handler's thread from onCreateView and on worker threads from RefreshTask, onLoad
     * and DeviceRemoveTask; synchronized(this) lets only one rebuild run at a time. A null or
     * empty family list returns early without clearing mDevList or posting an update, so the last
     * list stays shown.
     */
    private void initData() {
        synchronized (this) {
            List<BLFamilyAllInfo> familyAllInfos = BLFamilyManager.getInstance().getmFamilyAllInfoList();
            BLFamilyManager.getInstance().getmBlFamilyIdList();
            if (familyAllInfos == null || familyAllInfos.size() == 0) {
                return;
            }
            synchronized (AirApplication.mDevList) {
                // The shared list is cleared and rebuilt in full on every call; readers holding
                // the same lock see either the old or the new list.
                AirApplication.mDevList.clear();
                for (int i = 0; i < familyAllInfos.size(); i++) {
                    final BLFamilyAllInfo allInfo = familyAllInfos.get(i);
                    if (null == allInfo) {
                        continue;
                    }
                    // These locals shadow the field of the same name, so the adapter's list is not
                    // touched here.
                    List<BLFamilyDeviceInfo> deviceInfoList = new ArrayList<BLFamilyDeviceInfo>();
                    List<BLFamilyModuleInfo> openDeviceList = new ArrayList<BLFamilyModuleInfo>();
                    deviceInfoList.clear();
                    deviceInfoList.addAll(allInfo.getDeviceInfos());
                    openDeviceList.clear();
                    openDeviceList.addAll(allInfo.getModuleInfos());
                    for (int j = 0; j < deviceInfoList.size(); j++) {
                        // A controller device is built from each family device record and
                        // registered through BLLet.Controller.addDevice before it is matched to a
                        // module.
                        BLDNADevice device = new BLDNADevice();
                        device.setDid(deviceInfoList.get(j).getDid());
                        device.setMac(deviceInfoList.get(j).getMac());
                        device.setPid(deviceInfoList.get(j).getPid());
                        device.setName(deviceInfoList.get(j).getName());
                        device.setType(deviceInfoList.get(j).getType());
                        device.setLock(deviceInfoList.get(j).isLock());
                        device.setPassword(deviceInfoList.get(j).getPassword());
                        device.setId(deviceInfoList.get(j).getTerminalId());
                        device.setKey(deviceInfoList.get(j).getAeskey());
                        device.setExtend(deviceInfoList.get(j).getExtend());
                        BLLet.Controller.addDevice(device);
                        // 下载脚本
                        if (!BLCommonUtils.scriptFileExist(device.getPid())) {
                            Product.downloadBLScript(device.getPid());
                        } else {
                            Product.checkBLScript(device.getPid());
                        }
                        // 下载UI
                        if (!BLCommonUtils.uiFileExit(device.getPid())) {
                            Product.downloadBLUI(device.getPid());
                        } else {
                            Product.checkBLUI(device.getPid());
                        }

                        // A device is listed only when some module's first moduleDevs entry has
                        // the same did; the first match wins, and a device with no match is
                        // registered but not added to mDevList.
                        for (int k = 0; k < openDeviceList.size(); k++) {
                            if (openDeviceList.get(k).getModuleDevs() == null || !openDeviceList.get(k).getModuleDevs().get(0).getDid()
                                    .equals(device.getDid())) {
                                continue;
                            }
                            device.setName(openDeviceList.get(k).getName());
                            device.setState(BLLet.Controller.queryDeviceState(device.getDid()));

                            BLLog.d(TAG, "Device did: " + device.getDid() + " status  " + BLLet.Controller.queryDeviceState(device
                                    .getDid()));
                            DeviceInfo info = new DeviceInfo(device, "\u2015\u2015\u2015", deviceInfoList.get(j).getFamilyId(), allInfo.getShareFlag());
                            info.setFamilyModuleInfo(openDeviceList.get(k));
                            info.setFamilyVersion(allInfo.getFamilyInfo().getFamilyVersion());
                            // The flag passed to the constructor is replaced: 0 when the family's
                            // creator is the current user, 1 otherwise.
                            if (allInfo.getCreateUser().equals(BLUserInfoUnits.getInstance().getUserid())) {
                                info.setShareFlag(0);
                            } else {
                                info.setShareFlag(1);
                            }
                            // devInfoMap holds a cached JSON result per did; only a parsed status
                            // of -7 sets the reset flag.
                            String dev = AirApplication.devInfoMap.get(device.getDid());
                            if (!TextUtils.isEmpty(dev)) {
                                BLBaseResult baseResult = JSON.parseObject(dev, BLBaseResult.class);
                                if (baseResult != null && baseResult.getStatus() == -7) {
                                    info.setResetFlag(true);
                                }
                            }
                            AirApplication.mDevList.add(info);
                            break;
                        }
                    }
                }

            }
            // Posted after the mDevList lock is released but while still holding this lock;
            // handler copies the list on its own thread.
            handler.sendEmptyMessage(UPDATE_DEVICE);
        }

    }

    /**
     * The first tick runs 1000 ms after scheduling and then every 5000 ms on the Timer's own
     * thread.
     */
    private void startRefreshTask() {
        stopRefreshTask();
        if (mRefreshTimer == null) {
            mRefreshTimer = new Timer();
        }
        mRefreshTask = new RefreshTask();
        mRefreshTimer.schedule(mRefreshTask, 1000, 5000);
    }

    /**
     * A cancelled Timer cannot schedule again, so it is discarded here and startRefreshTask
     * creates a new one.
     */
    private void stopRefreshTask() {
        if (mRefreshTask != null) {
            mRefreshTask.cancel();
            mRefreshTask = null;
        }
        if (mRefreshTimer != null) {
            mRefreshTimer.purge();
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    /**
     * Runs on the Timer thread and only checks the network before handing the refresh to the
     * executor, so a slow request does not hold up the timer; while offline a tick does nothing.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            updateTime = new SimpleDateFormat("MM-dd HH:mm",
                    Locale.getDefault()).format(new Date());
            if (BLCommonUtils.checkNetwork(getContext())) {
                AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        BLFamilyManager.getInstance().refreshFamilyAllInfo();
                        initData();
                    }
                });
            }
        }
    }

    /**
     * Removes one device from a family; doInBackground expects did, family id and version in that
     * order.
     */
    private class DeviceRemoveTask extends AsyncTask<String, Void, BLBaseResult> {

        private String did;

        private int position;

        public DeviceRemoveTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler.sendEmptyMessage(SHOW_DELETE_DIALOG);
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            did = params[0];
            String familyId = params[1];
            String version = params[2];
            return BLFamily.removeDeviceFromFamily(did, familyId, version);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // A null activity means the fragment is detached, so the result is dropped without
            // touching dialogs or toasts.
            if (null == getActivity()) {
                return;
            }
            // On status 0 the family info is fetched again on the executor and the list rebuilt
            // before the dialog closes; if that fetch fails, a network error toast is shown
            // instead.
            if (result != null && result.getStatus() == 0) {
                AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!BLFamilyManager.getInstance().refreshFamilyAllInfo()) {
                            handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                            BLCommonUtils.toastShow(getContext(), R.string.str_error_network);
                            return;
                        }
                        initData();
                        handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                    }
                });
            } else if (result != null && result.getStatus() == -4013) {
                handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                BLCommonUtils.toastShow(getContext(), R.string.str_error_network);
            } else if (result != null) {
                handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                BLCommonUtils.toastShow(getContext(), BLErrCode.getErrorMsg(getContext(), result.getError()));
            } else {
                handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                BLCommonUtils.toastShow(getContext(), R.string.str_common_fail);
            }
        }
    }

    /**
     * Deletes the current family with the id and version from params; a success only closes the
     * dialog and shows a toast, without rebuilding the device list.
     */
    private class FamilyDeleteTask extends AsyncTask<String, Void, BLBaseResult> {

        public FamilyDeleteTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler.sendEmptyMessage(SHOW_DELETE_DIALOG);
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            String id = params[0];
            String version = params[1];
            return BLFamily.delFamily(id, version);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // A null activity means the fragment is detached, so the result is dropped.
            if (null == getActivity()) {
                return;
            }
            if (result != null && result.getStatus() == 0) {
                handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                BLCommonUtils.toastShow(getContext(), "Delete success");
            } else if (result != null && result.getStatus() == -4013) {
                handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                BLCommonUtils.toastShow(getContext(), R.string.str_error_network);
            } else if (result != null) {
                handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                BLCommonUtils.toastShow(getContext(), BLErrCode.getErrorMsg(getContext(), result.getError()));
            } else {
                handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
                BLCommonUtils.toastShow(getContext(), R.string.str_common_fail);
            }
        }
    }

    /**
     * Downloads a script for the id passed as params[1] (params[0] is not read) and logs the save
     * path when the status is 0.
     */
    class DownLoadScriptTask extends AsyncTask<String, Void, BLDownloadScriptResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected BLDownloadScriptResult doInBackground(String... params) {
            return BLLet.Controller.downloadScript(params[1]);
        }

        @Override
        protected void onPostExecute(final BLDownloadScriptResult result) {
            super.onPostExecute(result);
            if (result != null && result.getStatus() == 0) {
                Log.e("DownLoad", result.getSavePath());
            }
        }
    }

}
