/*
 * Builds the app's four-tab home screen: device list, news, share and me. While the screen is
 * resumed it also polls every known device on a timer. Each tick re-reads the stored news lists
 * through initData, then starts one DnaControlGetTask per device in AirApplication.mDevList. For
 * four device types that task may query a power-usage HTTP service and append power news. Its
 * onPostExecute caches the status and derives warning and filter-clean news, then rebuilds the
 * unread list and the news tab badge. The news lists are shared between the UI thread and
 * background tasks and are written back through BLNewsUnits after each change. A camera permission
 * check leads to a QR capture screen whose result starts JoinFamilyTask. Two back presses within
 * 1500 ms close the other activities and end the process.
 */
package com.ralsadex.smartdevice.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.AirApplication;

import static com.ralsadex.smartdevice.AirApplication.queryTime;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.adapter.PageViewAdapter;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLDateUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLNewsUnits;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.data.Device;
import com.ralsadex.smartdevice.data.DeviceCaptureInfo;
import com.ralsadex.smartdevice.data.DeviceInfo;
import com.ralsadex.smartdevice.data.DeviceStatusInfo;
import com.ralsadex.smartdevice.data.NewsInfo;
import com.ralsadex.smartdevice.data.PowerQueryInfo;
import com.ralsadex.smartdevice.data.QueryPowerResult;
import com.ralsadex.smartdevice.data.TableInfo;
import com.ralsadex.smartdevice.data.ValueInfo;
import com.ralsadex.smartdevice.fragment.DeviceListFragment;
import com.ralsadex.smartdevice.fragment.MeFragment;
import com.ralsadex.smartdevice.fragment.NewsFragment;
import com.ralsadex.smartdevice.fragment.ShareFragment;
import com.ralsadex.smartdevice.http.HttpAccessor;
import com.ralsadex.smartdevice.http.data.BLApiUrls;
import com.ralsadex.smartdevice.mvp.data.UserHeadParam;
import com.ralsadex.smartdevice.view.BLAlert;
import com.ralsadex.smartdevice.view.BLListAlert;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.CustomViewPager;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备列表界面
 *
 */
public class HomeActivity extends TitleActivity {
	
	private static final String TAG = "HomeActivity";
	
	private TabLayout tabLayout;
	private CustomViewPager viewPager;
	
	private PageViewAdapter adapter;

	/**
	 * Tab titles and icons are filled in initView in the same order as the INDEX_ constants, so
	 * index i of each list belongs to tab i.
	 */
	private List<String> tabtitle_list = new ArrayList<String>();
	private List<Integer> tabIcon_list = new ArrayList<Integer>();

	/**
	 * One-shot timer created on the first back press to clear mCanExit again.
	 */
	private Timer mExitTimer;
	/**
	 * Drives DevRefreshTask every refreshTime milliseconds (15 s). It is recreated on each resume
	 * because a cancelled Timer cannot be reused.
	 */
	private Timer mDevTimer;
	private static final int refreshTime = 15000;

	/**
	 * These positions must match the order in which fragments are added in initView, since tabs
	 * are looked up and switched on by these values.
	 */
	public final static int INDEX_DEVICELIST = 0;
	public final static int INDEX_NEWS = 1;
	public final static int INDEX_SHARE = 2;
	public final static int INDEX_ME = 3;

	/**
	 * The custom view of this tab holds the tabmsg_tv badge that onPostExecute updates with the
	 * unread count.
	 */
	public TabLayout.Tab tab_news;
	private TabLayout.Tab tab_device;
	private TabLayout.Tab tab_share;
	private TabLayout.Tab tab_me;
	/**
	 * In-memory news state: warning news, filter-clean news, power news, devices with unread news,
	 * and the visible unread items. initData loads these from storage and DnaControlGetTask
	 * changes them.
	 */
	List<NewsInfo> mTempNews = new ArrayList<>();
	List<NewsInfo> mCleanNews = new ArrayList<>();
	List<NewsInfo> mPowerNews = new ArrayList<>();
	List<DeviceCaptureInfo> newsDevs = new ArrayList<>();
	List<NewsInfo> showNews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setTitle(R.string.str_dev_list, getResources().getColor(R.color.title_black));
		setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
		setTitleAlpha(255);

		// The news store is initialised with the current user id before initData reads from it, so
		// this must stay ahead of initData.
		BLNewsUnits.getInstance().init(getApplicationContext(), BLUserInfoUnits.getInstance().getUserid());

		// findView must run first because initView and setListener both use tabLayout and
		// viewPager.
		findView();
		initView();
		setListener();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling starts on every resume and stops in onPause, so devices are queried only while
		// this screen is in front.
		startRefreshTask();
		// Each device reported by the scan is added to AirApplication.localDevList unless an entry
		// with the same did is already there, found by a linear search.
		BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
			@Override
			public void onDeviceUpdate(BLDNADevice blDnaDevice, boolean b) {
				boolean exists = false;
				for (int i = 0; i < AirApplication.localDevList.size(); i++) {
					BLDNADevice device = AirApplication.localDevList.get(i);
					if(device.getDid().equals(blDnaDevice.getDid())){
						exists = true;
						break;
					}
				}
				if(!exists){
					AirApplication.localDevList.add(blDnaDevice);
				}

				BLLog.d(TAG, "Device did: " + blDnaDevice.getDid() + " key: " + blDnaDevice.getKey());
			}
		});
		// The probe is started after the listener is registered, so its first updates reach the
		// listener.
		BLLet.Controller.startProbe(3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRefreshTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void findView() {
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		
	}

	private void setListener() {
		// The add button opens a two-item menu. The chosen item is recognised by comparing its
		// label text: the first opens the configure guide, the second goes through the camera
		// check to the QR scan.
		setRightButtonOnClickListener(0,0,R.drawable.add_device_icon, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				final String title0 = getString(R.string.str_add_title);
				final String title1 = getString(R.string.str_share_device);
				final String[] items = new String[]{title0, title1};
				BLListAlert.showTopAlert(HomeActivity.this, null, items, null,new BLListAlert.OnItemClickLister() {
					@Override
					public void onClick(int item) {
						if(items[item].equals(title0)){
							Intent intent = new Intent();
							intent.setClass(HomeActivity.this, DeviceConfigureGuideActivity.class);
							startActivity(intent);
						}else if(items[item].equals(title1)){
							checkPermission();
						}
					}
				},null);
			}
		});
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Each case styles the selected tab and replaces the title bar and right button.
				// The device-list case registers the same menu as setListener again, because other
				// tabs replace or hide that button.
				switch (tab.getPosition()){
					case INDEX_DEVICELIST:
						((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.blue));
						((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_devicelist_select);
						setTitle(R.string.str_dev_list, getResources().getColor(R.color.title_black));
						setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
						setRightButtonOnClickListener(0,0,R.drawable.add_device_icon, new OnSingleClickListener() {
							@Override
							public void doOnClick(View v) {
								final String title0 = getString(R.string.str_add_title);
								final String title1 = getString(R.string.str_share_device);
								final String[] items = new String[]{title0, title1};
								BLListAlert.showTopAlert(HomeActivity.this, null, items, null,new BLListAlert.OnItemClickLister() {
									@Override
									public void onClick(int item) {
										if(items[item].equals(title0)){
											Intent intent = new Intent();
											intent.setClass(HomeActivity.this, DeviceConfigureGuideActivity.class);
											startActivity(intent);
										}else if(items[item].equals(title1)){
											checkPermission();
										}
									}
								},null);
							}
						});
						break;
					case INDEX_NEWS:
						((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.blue));
						((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_news_select);
						setTitle(R.string.str_news, getResources().getColor(R.color.title_black));
						setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
						setRightButtonGone();
						break;
					case INDEX_SHARE:
						((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.blue));
						((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_share_select);
						setTitle(R.string.str_device_share, getResources().getColor(R.color.title_black));
						setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
						// On the share tab the right button goes straight to the camera permission
						// check and the QR scan.
						setRightButtonOnClickListener(0,0,R.drawable.scan, new OnSingleClickListener() {
							@Override
							public void doOnClick(View v) {
								checkPermission();
							}
						});
						break;
					case INDEX_ME:
						((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.blue));
						((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_me_select);
						// The me tab uses a white title on a transparent bar over the me_bg body
						// image.
						setTitle(R.string.str_me, getResources().getColor(R.color.white));
						setTitleBackgroundColor(getResources().getColor(R.color.transparent));
						setBodyImageResource(R.drawable.me_bg);
						setRightButtonGone();
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Tabs are found here by identity against their INDEX_ positions.
				if (tab == tabLayout.getTabAt(INDEX_DEVICELIST)){
					((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.line_gray_bg));
					((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_devicelist_unselect);
				}else if (tab == tabLayout.getTabAt(INDEX_NEWS)){
					((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.line_gray_bg));
					((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_news_unselect);
				}else if (tab == tabLayout.getTabAt(INDEX_SHARE)){
					((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.line_gray_bg));
					((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_share_unselect);
				}else if (tab == tabLayout.getTabAt(INDEX_ME)){
					((TextView)tab.getCustomView().findViewById(R.id.tv_tabtitle)).setTextColor(getResources().getColor(R.color.line_gray_bg));
					((ImageView)tab.getCustomView().findViewById(R.id.iv_tabicon)).setImageResource(R.drawable.tab_me_unselect);

				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	
	private void initView() {
		viewPager.setScanScroll(false);
		adapter = new PageViewAdapter(getSupportFragmentManager());
		tabtitle_list.add(getResources().getString(R.string.str_dev_list));
		tabtitle_list.add(getResources().getString(R.string.str_news));
		tabtitle_list.add(getResources().getString(R.string.str_share));
		tabtitle_list.add(getResources().getString(R.string.str_me));
		adapter.setPageTitleList(tabtitle_list);
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new DeviceListFragment());
		list.add(new NewsFragment());
		list.add(new ShareFragment());
		list.add(new MeFragment());
		adapter.setFragmentList(list);
		// With four pages, a limit of 3 keeps every fragment alive while any one page is shown.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		// setupWithViewPager creates one tab per adapter page, so getTabAt(i) in the loop below
		// depends on the adapter having been set first.
		tabLayout.setupWithViewPager(viewPager);
		tabIcon_list.add(R.drawable.tab_devicelist_select);
		tabIcon_list.add(R.drawable.tab_news_unselect);
		tabIcon_list.add(R.drawable.tab_share_unselect);
		tabIcon_list.add(R.drawable.tab_me_unselect);

		LayoutInflater inflater = this.getLayoutInflater();
		// Each tab gets its own inflated tabitem_layout showing the icon and title for position i.
		for(int i = 0; i < tabtitle_list.size(); i++) {
			View item = inflater.inflate(R.layout.tabitem_layout, null, false);
			((ImageView)item.findViewById(R.id.iv_tabicon)).setImageResource((tabIcon_list.get(i)));
			TextView textView =((TextView)item.findViewById(R.id.tv_tabtitle));
			textView.setText(tabtitle_list.get(i));
			// The device-list tab starts out selected, so it uses the selected colour and icon. The others use
			// the unselected style.
			if (i == INDEX_DEVICELIST){
				textView.setTextColor(getResources().getColor(R.color.blue));
			}else {
				textView.setTextColor(getResources().getColor(R.color.line_gray_bg));
			}
			// Keeps a reference to each tab so later code, such as the news badge update, can
			// reach its custom view.
			switch (i){
				case INDEX_DEVICELIST:
					tab_device = tabLayout.getTabAt(i);
					tab_device.setCustomView(item);
					break;
				case INDEX_NEWS:
					tab_news = tabLayout.getTabAt(i);
					tab_news.setCustomView(item);
					break;
				case INDEX_SHARE:
					tab_share = tabLayout.getTabAt(i);
					tab_share.setCustomView(item);
					break;
				case INDEX_ME:
					tab_me = tabLayout.getTabAt(i);
					tab_me.setCustomView(item);
					break;
			}
		}
	}

	/**
	 * This method is synchronized on the activity, the same monitor as the blocks in
	 * DnaControlGetTask, so replacing the lists here cannot interleave with a background append.
	 * For each of the three news lists, a stored list of more than 100 entries is cut to its last
	 * 50 and written back. For example, 130 entries become subList(80, 130). An empty stored
	 * string leaves the current in-memory list as it is.
	 */
	private synchronized void initData(){

		String tempNewsStr = BLNewsUnits.getInstance().getNews();
		if(!TextUtils.isEmpty(tempNewsStr)) {
			List<NewsInfo> tempTemp = new ArrayList<>();

			tempTemp.addAll(JSON.parseArray(tempNewsStr, NewsInfo.class));
			if (tempTemp.size() > 100){
				mTempNews = tempTemp.subList(tempTemp.size() - 50, tempTemp.size());
				BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
			}else {
				mTempNews = tempTemp;
			}
		}

		String powerNewsStr = BLNewsUnits.getInstance().getPowerNews();
		if(!TextUtils.isEmpty(powerNewsStr)) {
			List<NewsInfo> powerTemp = new ArrayList<>();
			powerTemp.addAll(JSON.parseArray(powerNewsStr, NewsInfo.class));
			if (powerTemp.size() > 100){
				mPowerNews = powerTemp.subList(powerTemp.size() - 50, powerTemp.size());
				BLNewsUnits.getInstance().setPowerNews(JSON.toJSONString(mPowerNews));
			}else {
				mPowerNews = powerTemp;
			}

		}

		String cleanNewsStr = BLNewsUnits.getInstance().getCleanNews();
		if(!TextUtils.isEmpty(cleanNewsStr)) {
			List<NewsInfo> cleanTemp = new ArrayList<>();
			cleanTemp.addAll(JSON.parseArray(cleanNewsStr, NewsInfo.class));
			if (cleanTemp.size() > 100){
				mCleanNews = cleanTemp.subList(cleanTemp.size() - 50, cleanTemp.size());
				BLNewsUnits.getInstance().setCleanNews(JSON.toJSONString(mCleanNews));
			}else {
				mCleanNews = cleanTemp;
			}
		}
		String newsDevStr = BLNewsUnits.getInstance().getNewsDev();
		if(!TextUtils.isEmpty(newsDevStr)) {
			// The device list and the visible news list are taken as stored, without trimming.
			newsDevs = JSON.parseArray(newsDevStr, DeviceCaptureInfo.class);
		}

		String showNewsStr = BLNewsUnits.getInstance().getShowNews();
		if(!TextUtils.isEmpty(showNewsStr)) {
			showNews = JSON.parseArray(showNewsStr, NewsInfo.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode){
				case 2:
					String code = data.getStringExtra("INTENT_CODE");
					if(!TextUtils.isEmpty(code)){
						JoinFamilyTask joinFamilyTask = new JoinFamilyTask();
						joinFamilyTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, code);
					}
					break;
			}
		}
	}



	/**
	 * On API 23 and later this uses runtime permissions. Without the camera grant it shows a toast
	 * and requests the permission with code 1, which onRequestPermissionsResult handles. With the
	 * grant it opens the capture screen for request code 2. Older versions ask BLCommonUtils
	 * whether the camera is usable, and if not they show an alert.
	 */
	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				BLCommonUtils.toastShow(HomeActivity.this,R.string.str_camera_error);
				// tell unauthority
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 1);
			} else {
				// 已经獲取授权
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, CaptureShareActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 2);
			}
		 } else {
			if(BLCommonUtils.isCameraUseable()){
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, CaptureShareActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 2);
			}else{
				// Only alert choice 0 acts, opening this app's system details page so the user can
				// change permissions.
				BLAlert.OnAlertSelectId onAlertSelectId = new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int index) {
						if(index == 0) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", getPackageName(), null));
							startActivity(intent);
						}
					}
				};
                BLAlert.showCustomeAlert(HomeActivity.this, "",
                        getString(R.string.str_camera_error),
						getString(R.string.str_common_confirm), "", onAlertSelectId);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 1 matches the request made in checkPermission. An empty grantResults array, as when
		// the request is interrupted, is treated as a denial.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// User agreed
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, CaptureShareActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, 2);
				} else {
					// User disagree
					BLCommonUtils.toastShow(HomeActivity.this,R.string.str_camera_error);
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Stopping first ensures that at most one task and timer exist even if onResume runs twice.
	 * The first refresh runs after 1000 ms and then every refreshTime.
	 */
	private void startRefreshTask(){
		stopRefreshTask();
		if(mDevTimer == null) {
			mDevTimer = new Timer();
		}
		mRefreshTask = new DevRefreshTask();
		mDevTimer.schedule(mRefreshTask, 1000,  refreshTime);
	}

	/**
	 * Cancels both the task and the timer and clears the references, so the next start builds new
	 * ones.
	 */
	private void stopRefreshTask(){
		if(mRefreshTask != null) {
			mRefreshTask.cancel();
			mRefreshTask = null;
		}
		if(mDevTimer!=null){
			mDevTimer.purge();
			mDevTimer.cancel();
			mDevTimer = null;
		}
	}

	/**
	 * Runs on the Timer thread, not the UI thread, so UI and list work is posted or handed to
	 * tasks.
	 */
	private class DevRefreshTask extends TimerTask {
		@Override
		public void run() {
			// The refresh is skipped entirely while there is no network. Stored news is re-read
			// from persistence on every tick, on the UI thread that also updates the lists in
			// onPostExecute, so the in-memory lists follow what was last saved.
			if(BLCommonUtils.checkNetwork(HomeActivity.this)){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HomeActivity.this.initData();
					}
				});
				// The loop works on a copy of AirApplication.mDevList.
				List<DeviceInfo> list = new ArrayList<>();
				list.addAll(AirApplication.mDevList);

				// queryTime counts ticks since the last status 0 or -7 answer. It stays in 0..100:
				// at 100 the next tick sets it to 0. The -3 branch in onPostExecute reads it.
				if (queryTime < 100) {
					queryTime++;
				}else {
					queryTime = 0;
				}

				for (int i = 0; i < list.size(); i++) {
					// The argument order did, pid, family id, module name, type must match the
					// indices read in doInBackground.
					synchronized (HomeActivity.class) {
						int devtype = list.get(i).getBldnaDevice().getType();
						new DnaControlGetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
								list.get(i).getBldnaDevice().getDid(), list.get(i).getBldnaDevice().getPid(),
								list.get(i).getFamilyId(), list.get(i).getFamilyModuleInfo().getName(),devtype+"");
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first press only arms mCanExit. A second press while it is still set finishes every
		// other activity in mActivityList, calls back() and BLLet.finish(), and then exits the
		// process.
		if (mCanExit) {
			clickCount++;
			for(Activity ac : AirApplication.mActivityList){
				if(!(ac instanceof HomeActivity)){
					ac.finish();
				}
			}
			back();
			BLLet.finish();
			BLLog.i(TAG," Home finish");
			System.exit(0);
		}else{
			mCanExit = true;
			if(!isFinishing()){
				BLCommonUtils.toastShow(HomeActivity.this,R.string.str_common_exit);
			}
			// This resets the exit flag after 1500 ms. A new Timer is created on each first press
			// and ends its thread once it has run.
			mExitTimer = new Timer();
			mExitTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mExitTimer.cancel();
					mCanExit = false;
				}
			}, 1500);
		}
	}

	/**
	 * The currently scheduled refresh task, cancelled by stopRefreshTask.
	 */
	private DevRefreshTask mRefreshTask;
	/**
	 * Set by the first back press. mExitTimer clears it from its own thread after 1500 ms.
	 */
	private boolean mCanExit = false;
	private int clickCount = 0;

	/**
	 * Fields set in doInBackground are read in onPostExecute. devStatusInfo is built only for the
	 * four listed device types with status 0, and otherwise stays null.
	 */
	private class DnaControlGetTask extends AsyncTask<String, Void, BLStdControlResult> {

		private String did;
		private String pid;
		private String familyID;
		private String devtype;
		DeviceStatusInfo devStatusInfo;
		DeviceCaptureInfo newCaptureInfo;
		private String name;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BLStdControlResult doInBackground(String... strings) {
			did = strings[0];
			pid = strings[1];
			familyID = strings[2];
			name=strings[3];
			devtype=strings[4];
			newCaptureInfo = new DeviceCaptureInfo();
			newCaptureInfo.setName(name);
			newCaptureInfo.setDid(did);
			BLStdControlParam stdControlParam = new BLStdControlParam();
			stdControlParam.setAct("get");
			// Sends a standard "get" action to the device by did. The result can be null.
			BLStdControlResult result = BLLet.Controller.dnaControl(did, null, stdControlParam);
			BLLog.e(TAG, "name:" + name + " Did:" + did + " " + JSON.toJSONString(result));
			// These four type strings are repeated in onPostExecute, and both lists must stay the
			// same.
			if(devtype.equals("20604") || devtype.equals("20602") || devtype.equals("20603")|| devtype.equals("20744")){
			    if(result != null && result.getStatus() == 0){
			        devStatusInfo = new DeviceStatusInfo(result);
			        //开始时间
					String startMillis = devStatusInfo.getSave_beg_t().split(",")[0]+"000";
					String start = BLDateUtils.getStringByFormat(Long.parseLong(startMillis), "yyyy-MM-dd_HH:mm:ss");
					//结束时间
					String stopMillis = devStatusInfo.getSava_stp_t().split(",")[0]+"000";
					String stop = BLDateUtils.getStringByFormat(Long.parseLong(stopMillis), "yyyy-MM-dd_HH:mm:ss");

					String modeName = "";
					String mode = devStatusInfo.getSave_last_mode();
					// Modes 1 to 3 map to localised names. Mode "0" and any other value give an
					// empty name in the tip.
					switch (mode){
						case "1"://常规
							modeName = getString(R.string.str_news_power_default);
							break;
						case "2"://电量优先
							modeName = getString(R.string.str_news_power_elec);
							break;
						case "3"://温控优先
							modeName = getString(R.string.str_news_power_temp);
							break;
						case "0":
						default:
							modeName = "";
							break;
					}
					//耗电用时
					long minu = (Long.parseLong(stopMillis)-Long.parseLong(startMillis))/1000;
					if(minu<=0) {
						return result;
					}
					// This splits the span into hours and leftover minutes. For example, 7265 s
					// gives h=2 and m=1. A span under 60 s gives 0h0m and also ends the task.
					int m = (int) (minu % 3600 / 60);
					int h = (int) (minu / 3600);
					if((m==0&&h==0)) {
						return result;
					}
					String consumText = "";
					//查询耗电
					String queryUrl = BLApiUrls.TCL.POWER_INFO_URL;
					String licenseId = BLLet.getLicenseId();
					UserHeadParam userHeadParam = new UserHeadParam();
					userHeadParam.setLoginsession(BLUserInfoUnits.getInstance().getLoginsession());
					userHeadParam.setUserid(BLUserInfoUnits.getInstance().getUserid());
					userHeadParam.setLicenseid(licenseId);
					PowerQueryInfo queryInfo = new PowerQueryInfo();
					List<Device> deviceList = new ArrayList<>();
					Device device = new Device();
					device.setDid(did);
					device.setEnd(stop);
					device.setStart(start);
					device.setSortk("-occurtime");
					deviceList.add(device);
					queryInfo.setDevice(deviceList);
					String body = JSON.toJSONString(queryInfo);
					HttpAccessor queryHttp = new HttpAccessor(HomeActivity.this, HttpAccessor.METHOD_POST);
					String queryRes = queryHttp.execute(queryUrl, userHeadParam, body, String.class);
					BLLog.e(TAG, "dataService result:" + JSON.toJSONString(queryRes) + " url:"+queryUrl);
					QueryPowerResult headInfo = JSON.parseObject(queryRes,QueryPowerResult.class);
					// A missing, unparsable or non-zero-status reply ends the task without power
					// news.
					if (headInfo == null || headInfo.getStatus() != 0) {
						return result;
					}
					List<TableInfo> tableInfoList = headInfo.getTable();
					double consum = 0;
					// Consumption is summed over every value in every table, and tables whose
					// values list is null are skipped.
					for (int i = 0; i < tableInfoList.size(); i++) {
						List<ValueInfo> valuesInfoList = tableInfoList.get(i).getValues();
						if (valuesInfoList != null) {
							for (int j = 0; j < valuesInfoList.size(); j++) {
								consum += valuesInfoList.get(j).getConsum();
							}
						}
					}
					if(consum<=0){
						return result;
					}
					// The sum is divided by 1000 and rounded half-up to three places. For example,
					// 1234.5 gives 1.2345 and then "1.235".
					BigDecimal b = BigDecimal.valueOf(consum / 1000);
					consumText = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
					// The shown duration is snapped to 8h0m when it is within 3 minutes of 8
					// hours. For example, 7h58m and 8h02m both show as 8h0m, while 8h05m is left
					// as it is.
					if(h==8){
						if(m<3){
							m = 0;
						}
					}else if(h==7&&m>57){
						h=8;
						m=0;
					}
					String timeStr = h+getString(R.string.str_news_hour)+m+getString(R.string.str_news_minute);
					String tipText = getString(R.string.str_news_power, modeName, timeStr, consumText);
					// Power news uses type "5". It keeps the start and stop millisecond strings so
					// a repeated save window can be recognised.
					NewsInfo newNewsInfo = new NewsInfo(did, name, "5", tipText,
							cn.com.broadlink.base.BLDateUtils.getCurrentDate("yyyy-MM-dd HH:mm"), true, startMillis, stopMillis, false);
					// The power list is shared with the other devices' tasks and the UI thread.
					synchronized (HomeActivity.this) {
						List<NewsInfo> newsHaved = new ArrayList<>();
						for (int i = 0; i < mPowerNews.size(); i++) {
							NewsInfo temp = mPowerNews.get(i);
							if (temp.getDid().equals(newNewsInfo.getDid())) {
								newsHaved.add(temp);
							}
						}
						// A new power entry is added only when the device's latest entry has a
						// different start or stop. Polling the same window every 15 s therefore
						// does not add duplicates.
						if (newsHaved.size() > 0) {
							NewsInfo tempInfo = newsHaved.get(newsHaved.size() - 1);
							if (!(tempInfo.getSaveBegTime().equals(newNewsInfo.getSaveBegTime()) && tempInfo.getSaveStopTime().equals(newNewsInfo.getSaveStopTime()))) {
								mPowerNews.add(newNewsInfo);
								BLNewsUnits.getInstance().setPowerNews(JSON.toJSONString(mPowerNews));
							}
						} else {
							mPowerNews.add(newNewsInfo);
							BLNewsUnits.getInstance().setPowerNews(JSON.toJSONString(mPowerNews));
						}
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(BLStdControlResult result) {
			super.onPostExecute(result);
			if(result!= null&& !isFinishing()) {
				// Status 0 and -7 are both cached. Only status 0 goes on to the warning logic,
				// because devStatusInfo is built only when the status is 0. An answer restarts the
				// count of ticks that a -3 status has to last.
				if (result.getStatus() == 0 ||result.getStatus() == -7) {
					// The raw JSON of the result is cached per did in AirApplication.devInfoMap.
					AirApplication.devInfoMap.put(did, JSON.toJSONString(result));
					queryTime = 0;
					if (devtype.equals("20604")||devtype.equals("20602")||devtype.equals("20603")||devtype.equals("20744")) {
						if (result.getStatus() != -7) {
							// warm_prompt becomes the news type, and the entry is visible only
							// when the type is not "0".
							String type = devStatusInfo.getWarm_prompt();
							NewsInfo newNewsInfo = new NewsInfo(did, name, type, "",
									cn.com.broadlink.base.BLDateUtils.getCurrentDate("yyyy-MM-dd HH:mm"), !type.equals("0"), false, devStatusInfo.getTempunit());
							List<NewsInfo> newsHaved = new ArrayList<>();
							for (int i = 0; i < mTempNews.size(); i++) {
								NewsInfo temp = mTempNews.get(i);
								if (temp.getDid().equals(newNewsInfo.getDid())) {
									newsHaved.add(temp);
								}
							}
							// The new warning is compared with the device's latest entry. A "0" is
							// added only when the latest type was different. A new non-zero type
							// is added, except when it returns after a "0" to the type seen just
							// before, which needs more than 30 minutes since that entry. The same
							// non-zero type again also needs more than 30 minutes. For example,
							// "2" at 10:00 and again at 10:20 is skipped, but at 10:31 it is
							// added.
							if (newsHaved.size() > 0) {
								NewsInfo tempInfo = newsHaved.get(newsHaved.size() - 1);
								if (newNewsInfo.getType().equals("0")) {
									if (!tempInfo.getType().equals(newNewsInfo.getType())) {
										mTempNews.add(newNewsInfo);
										BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
									}
								}else {
									if (!tempInfo.getType().equals(newNewsInfo.getType())) {
										if (tempInfo.getType().equals("0")) {
											if(newsHaved.size()>1){
												NewsInfo tempInfo2 = newsHaved.get(newsHaved.size() - 2);
												if(tempInfo2.getType().equals(newNewsInfo.getType())){
													long millis2 = cn.com.broadlink.base.BLDateUtils.dateToMillis(tempInfo2.getTime() + ":00");
													// Stored times are "yyyy-MM-dd HH:mm", so ":00" is
													// appended before parsing to milliseconds.
													long millis = cn.com.broadlink.base.BLDateUtils.dateToMillis(newNewsInfo.getTime() + ":00");
													if (millis - millis2 > 30 * 60 * 1000) {
														mTempNews.add(newNewsInfo);
														BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
													}
												}else {
													mTempNews.add(newNewsInfo);
													BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
												}
											}else{
												mTempNews.add(newNewsInfo);
												BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
											}
										}else {
											mTempNews.add(newNewsInfo);
											BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
										}
									}else{
										long millis1 = cn.com.broadlink.base.BLDateUtils.dateToMillis(tempInfo.getTime() + ":00");
										long millis = cn.com.broadlink.base.BLDateUtils.dateToMillis(newNewsInfo.getTime() + ":00");
										if (millis - millis1 > 30 * 60 * 1000) {
											mTempNews.add(newNewsInfo);
											BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
										}
									}
								}
							} else {
								// A device's first warning is added whatever its type, including
								// "0".
								mTempNews.add(newNewsInfo);
								BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));

							}
							// 滤网脏
							if (devStatusInfo.getIf_filterdirty().equals("1")) {
								NewsInfo cleanNewsInfo =new NewsInfo(did, name, "6",
										getString(R.string.str_news_filter_clean),
										cn.com.broadlink.base.BLDateUtils.getCurrentDate("yyyy-MM-dd HH:mm"), true, false, devStatusInfo.getTempunit());
								List<NewsInfo> cleanHaved = new ArrayList<>();
								for (int i = 0; i < mCleanNews.size(); i++) {
									NewsInfo temp = mCleanNews.get(i);
									if(temp.getDid().equals(cleanNewsInfo.getDid())){
										cleanHaved.add(temp);
									}
								}
								if (cleanHaved.size() > 0) {
									NewsInfo tempInfo = cleanHaved.get(cleanHaved.size() - 1);
									long millis1 = cn.com.broadlink.base.BLDateUtils.dateToMillis(tempInfo.getTime() + ":00");
									long millis = cn.com.broadlink.base.BLDateUtils.dateToMillis(cleanNewsInfo.getTime() + ":00");
									if (millis - millis1 > 24 * 60 * 60 * 1000) {
										mCleanNews.add(cleanNewsInfo);
										BLNewsUnits.getInstance().setCleanNews(JSON.toJSONString(mCleanNews));
									}
								} else {
									mCleanNews.add(cleanNewsInfo);
									BLNewsUnits.getInstance().setCleanNews(JSON.toJSONString(mCleanNews));
								}
							}

							// showNews is rebuilt from scratch: visible unread items from the
							// warning, power and clean lists, in that order. newsDevs only gains
							// entries here. Warning entries count only when their type is not "0",
							// while power and clean entries count whenever unread.
							showNews.clear();
							for (int i = 0; i < mTempNews.size(); i++) {
								NewsInfo temp = mTempNews.get(i);
								if (temp.isVisible() && !temp.isRead()){
									showNews.add(temp);
								}
								// When a device has unread news, it is marked in newsDevs, at most
								// once per did, with temp's device.
								if (!temp.getType().equals("0") && !temp.isRead()) {
									boolean have = false;
									for (int j = 0; j < newsDevs.size(); j++) {
										DeviceCaptureInfo temInfo = newsDevs.get(j);
										if (temInfo.getDid().equals(temp.getDid())) {
											have = true;
											break;
										}
									}
									if (!have) {
										newsDevs.add(new DeviceCaptureInfo(temp.getDid(), temp.getName()));
									}
								}
							}
							// The power list is read under the same lock that background tasks
							// hold while appending to it.
							synchronized (HomeActivity.this) {
								for (int i = 0; i < mPowerNews.size(); i++) {
									NewsInfo temp = mPowerNews.get(i);
									if (temp.isVisible() && !temp.isRead()){
										showNews.add(temp);
									}
									if (!temp.isRead()) {
										boolean have = false;
										for (int j = 0; j < newsDevs.size(); j++) {
											DeviceCaptureInfo temInfo = newsDevs.get(j);
											if (temInfo.getDid().equals(temp.getDid())) {
												have = true;
												break;
											}
										}
										if (!have) {
											newsDevs.add(new DeviceCaptureInfo(temp.getDid(), temp.getName()));
										}
									}
								}
							}
							for (int i = 0; i < mCleanNews.size(); i++) {
								NewsInfo temp = mCleanNews.get(i);
								if (temp.isVisible() && !temp.isRead()){
									showNews.add(temp);
								}
								if (!temp.isRead()) {
									boolean have = false;
									for (int j = 0; j < newsDevs.size(); j++) {
										DeviceCaptureInfo temInfo = newsDevs.get(j);
										if (temInfo.getDid().equals(temp.getDid())) {
											have = true;
											break;
										}
									}
									if (!have) {
										newsDevs.add(new DeviceCaptureInfo(temp.getDid(), temp.getName()));
									}
								}
							}
							// Both derived lists are saved. The badge then shows the count, or is
							// set INVISIBLE so it keeps its layout space.
							BLNewsUnits.getInstance().setNewsDev(JSON.toJSONString(newsDevs));
							BLNewsUnits.getInstance().setShowNews(JSON.toJSONString(showNews));
							TextView tv_msg = (TextView) tab_news.getCustomView().findViewById(R.id.tabmsg_tv);
							if(showNews.size()>0){
								tv_msg.setVisibility(View.VISIBLE);
								tv_msg.setText(""+showNews.size());
							}else {
								tv_msg.setVisibility(View.INVISIBLE);
							}
						}
					}
				}else if(result.getStatus()==-3){
					// Status -3 removes all devices from the controller only after more than three
					// refresh ticks without an answer. The counter is then reset.
					if(queryTime > 3) {
						BLLet.Controller.removeAllDevice();
						queryTime = 0;
						BLLog.i(TAG,"removeAllDevice");
					}
				}
			}
		}
	}

	/**
	 * Shows a progress dialog, joins the family in the background using the QR code, then
	 * refreshes all family info even when the join fails. Afterwards it shows a toast chosen from
	 * the result.
	 */
	class JoinFamilyTask extends AsyncTask<String, Void, BLBaseResult> {
		BLProgressDialog blProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blProgressDialog = BLProgressDialog.createDialog(HomeActivity.this, null);
			blProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... strings) {
			String qrcode = strings[0];
			BLBaseResult result = BLFamily.joinFamilyWithQrcode(qrcode);
			BLFamilyManager.getInstance().refreshFamilyAllInfo();
			return result;
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			// Returns without dismissing the dialog or showing a toast when the dialog was not
			// created or the activity is finishing.
			if (blProgressDialog == null)
				return;
			if (isFinishing())
				return;
			blProgressDialog.dismiss();
			// An error value of 0 counts as success. Otherwise the status selects the message:
			// -2045 has its own text, while -2010 and all other codes share the failure text. A
			// null result shows the network error.
			if (result != null && result.getError() == 0) {
				BLCommonUtils.toastShow(HomeActivity.this, R.string.str_common_success);
			} else if (result != null) {
				switch (result.getStatus()) {
					case -2045:
						BLCommonUtils.toastShow(HomeActivity.this, R.string.str_share_joined);
						break;
					case -2010:
						BLCommonUtils.toastShow(HomeActivity.this, R.string.str_share_fail);
						break;
					default:
						BLCommonUtils.toastShow(HomeActivity.this, R.string.str_share_fail);
						break;
				}
			} else {
				BLCommonUtils.toastShow(HomeActivity.this, R.string.str_error_network);
			}
		}
	}

}
