/*
 * Lists the devices that have news and, when one is tapped, marks that device's news as read and
 * opens its news screen. initData reads five JSON lists from BLNewsUnits: three news lists, the
 * news device list and the shown-news list. It trims oversized news lists and rebuilds deviceInfos
 * with a news flag and the current device name. initView then binds a fresh NewsDevAdapter to
 * deviceInfos, and both run in that order on every onResume and whenever the fragment becomes
 * visible after its view exists. The click handler edits the same in-memory lists, writes them
 * back through BLNewsUnits and refreshes the news badge on HomeActivity's tab.
 */
package com.ralsadex.smartdevice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.alibaba.fastjson.JSON;
import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.activity.DeviceNewsActivity;
import com.ralsadex.smartdevice.activity.HomeActivity;
import com.ralsadex.smartdevice.adapter.NewsDevAdapter;
import com.ralsadex.smartdevice.common.app.BLNewsUnits;
import com.ralsadex.smartdevice.data.DeviceCaptureInfo;
import com.ralsadex.smartdevice.data.NewsInfo;
import com.ralsadex.smartdevice.view.OnItemSingleClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**********************************************************
* @Description：新闻页面
***********************************************************/
public class NewsFragment extends BaseFragment {
	//当前fragment是否已经创建视图
	private boolean hasCreate = false;
    private ListView devListView ;
	private NewsDevAdapter mNewsDevAdapter;
	/**
	 * Rows of the device list; it is handed to every new adapter, and a click position indexes
	 * straight into it, so its order is the on-screen order.
	 */
	private List<DeviceCaptureInfo> deviceInfos = new ArrayList<>();
	/**
	 * This and the next two hold the news lists persisted through setNews, setCleanNews and
	 * setPowerNews; each keeps its previous contents when the stored string is empty.
	 */
	private List<NewsInfo> mTempNews = new ArrayList<>();
	private List<NewsInfo> mCleanNews = new ArrayList<>();
	private List<NewsInfo> mPowerNews = new ArrayList<>();
	/**
	 * Devices that have news, as stored by getNewsDev; every entry becomes one row of deviceInfos.
	 */
	private List<DeviceCaptureInfo> newsDevs = new ArrayList<>();
	/**
	 * News still counted as unread; its distinct device ids set each row's news flag and its size
	 * drives the tab badge.
	 */
	private List<NewsInfo> showNews = new ArrayList<>();

	/**
	 * initView runs here before any initData, so the list shows whatever deviceInfos holds until
	 * onResume reloads it; hasCreate is set last so that setUserVisibleHint only reloads once
	 * devListView exists.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		//查找View
		findview(view);
		//设置监听
		setListener();
		//初始化View
		initView();
		//设置fragment已经创建标记
		hasCreate = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		//初始化数据
		initData();
		//初始化View
		initView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Without the hasCreate check, a visibility change arriving before onCreateView would
		// reach initView while devListView is still null.
		super.setUserVisibleHint(isVisibleToUser);
		//判断fragment是否在前台显示，进行相应初始化
		if (hasCreate && isVisibleToUser) {
			//初始化数据
			initData();
			//初始化View
			initView();
		}
	}
	/**
	 * @Description:　查找View
	 * @param view
	 * void
	 */
	private void findview(View view) {
		devListView = (ListView) view.findViewById(R.id.dev_listView);
	}
	/**
	 * @Description: 设置监听
	 * void
	 */
	private void setListener() {
		devListView.setOnItemClickListener(new OnItemSingleClickListener() {
			@Override
			public void doOnClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceCaptureInfo info = deviceInfos.get(position);
				//获取首页新闻TabLayout
				final HomeActivity homeActivity = (HomeActivity) getActivity();
				// The badge text view sits inside the custom view of HomeActivity's tab_news tab,
				// so the cast requires the fragment to be hosted by HomeActivity.
				final TextView tabNewsCountView = (TextView) homeActivity.tab_news.getCustomView().findViewById(R.id.tabmsg_tv);
				List<NewsInfo> hiddenNews = new ArrayList<>();
				//循环全部新闻列表，将当前DID相同的新闻设置为不可见,并保存在新的列表中
				for (int i = 0; i < mTempNews.size(); i++){
					NewsInfo newsInfo = mTempNews.get(i);
					if (newsInfo.getDid().equals(info.getDid()) &&
							newsInfo.isVisible()){
						// Only entries still visible are changed, so tapping the same device again
						// writes nothing; the whole list is saved after each match, keeping the
						// stored JSON equal to the in-memory list.
						mTempNews.get(i).setVisible(false);
						hiddenNews.add(newsInfo);
						//保存全部新闻设置不可见
						BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
					}
				}
				//循环抄表新闻列表，如果当前DID匹配，则将其设置不可见，并保存在新的列表中
				for (int j = 0; j < mPowerNews.size(); j++){
					NewsInfo newsInfo = mPowerNews.get(j);
					if (newsInfo.getDid().equals(info.getDid()) &&
							newsInfo.isVisible()){
						mPowerNews.get(j).setVisible(false);
						hiddenNews.add(newsInfo);
						//保存抄表新闻设置不可见
						BLNewsUnits.getInstance().setPowerNews(JSON.toJSONString(mPowerNews));
					}
				}
				//循环清洗新闻列表，如果当前DID匹配，则将其设置不可见，并保存在新的列表中
				for (int k = 0; k < mCleanNews.size(); k++){
					NewsInfo newsInfo = mCleanNews.get(k);
					if (newsInfo.getDid().equals(info.getDid()) &&
							newsInfo.isVisible()){
						mCleanNews.get(k).setVisible(false);
						hiddenNews.add(newsInfo);
						//保存清洗新闻设置不可见
						BLNewsUnits.getInstance().setCleanNews(JSON.toJSONString(mCleanNews));
					}
				}
				//查找当前显示新闻列表，如果存在DID相同的，则删除
				for (Iterator<NewsInfo> iterator = showNews.iterator(); iterator.hasNext();) {
					NewsInfo showNewsInfo = iterator.next();
					if (showNewsInfo.getDid().equals(info.getDid())) {
						// Removing through the iterator keeps the loop valid while the list
						// shrinks, and every entry for the device is dropped, not only the first.
						iterator.remove();
					}
				}
				//保存当前显示设备新闻列表
				BLNewsUnits.getInstance().setShowNews(JSON.toJSONString(showNews));
				//获取当前显示设备的新闻个数
				int size = showNews.size();
				//更新首页新闻TabLayout，以显示最新新闻个数
				if (size > 0){
					// Example: with three unread news left for other devices, size is 3 and the
					// badge reads "3"; at zero it is hidden but keeps its layout space.
					tabNewsCountView.setVisibility(View.VISIBLE);
					tabNewsCountView.setText(""+size);
				}else {
					tabNewsCountView.setVisibility(View.INVISIBLE);
					tabNewsCountView.setText("");
				}
				//设置Intent，启动单个设备新闻页面
				BLDNADevice dev = new BLDNADevice();
				// Only name and did are copied into a new BLDNADevice, which is all the news
				// screen receives to identify the device.
				dev.setName(info.getName());
				dev.setDid(info.getDid());
				Intent intent = new Intent();
				intent.setClass(getContext(), DeviceNewsActivity.class);
				intent.putExtra("INTENT_DEVICE",dev);
				// This name comes from deviceInfos, which initData may have replaced with the
				// current name from AirApplication.mDevList.
				intent.putExtra("INTENT_NAME",deviceInfos.get(position).getName());
				startActivity(intent);
			}
		});
	}

	/**
	 * @Description: 初始化View
	 * void
	 */
	private void initView() {
		// A new adapter is built on every call, so the list redraws from deviceInfos as initData
		// last left it.
		mNewsDevAdapter = new NewsDevAdapter(getContext(),deviceInfos);
		devListView.setAdapter(mNewsDevAdapter);
	}
	/**
	 * @Description:初始化数据
	 * void
	 */
	private void initData() {
		/**
		 * 更新全部新闻
		 */
		String tempNewsStr = BLNewsUnits.getInstance().getNews();
		// TextUtils.isEmpty is true for null and "", so a missing stored value keeps the list
		// already loaded instead of clearing it.
		if(!TextUtils.isEmpty(tempNewsStr)){
			List<NewsInfo> infoList = new ArrayList<>();
			infoList.addAll(JSON.parseArray(tempNewsStr,NewsInfo.class));
			//最多保存100条数据，超过100则保存后面50条数据，小于100保持不变
			if (infoList.size() > 100){
				// Example: 130 stored entries give subList(80, 130), the last 50, which are
				// written straight back so the stored list shrinks too; exactly 100 entries are
				// kept whole.
				mTempNews = infoList.subList(infoList.size()-50,infoList.size());
				BLNewsUnits.getInstance().setNews(JSON.toJSONString(mTempNews));
			}else {
				mTempNews = infoList;
			}
		}
		/**
		 * 更新抄表新闻
		 */
		String powerNewsStr = BLNewsUnits.getInstance().getPowerNews();
		if(!TextUtils.isEmpty(powerNewsStr)){
			List<NewsInfo> infoList = new ArrayList<>();
			infoList.addAll(JSON.parseArray(powerNewsStr,NewsInfo.class));
			if (infoList.size() > 100){
				mPowerNews = infoList.subList(infoList.size()-50,infoList.size());
				BLNewsUnits.getInstance().setPowerNews(JSON.toJSONString(mPowerNews));
			}else {
				mPowerNews = infoList;
			}
		}
		/**
		 * 更新清洗新闻
		 */
		String cleanNewsStr = BLNewsUnits.getInstance().getCleanNews();
		if(!TextUtils.isEmpty(cleanNewsStr)){
			List<NewsInfo> infoList = new ArrayList<>();
			infoList.addAll(JSON.parseArray(cleanNewsStr,NewsInfo.class));
			if (infoList.size() > 100){
				mCleanNews = infoList.subList(infoList.size()-50,infoList.size());
				BLNewsUnits.getInstance().setCleanNews(JSON.toJSONString(mCleanNews));
			}else {
				mCleanNews = infoList;
			}
		}
		/**
		 * 更新新闻设备列表
		 */
		String newsDevStr = BLNewsUnits.getInstance().getNewsDev();
		if(!TextUtils.isEmpty(newsDevStr)){
			// Unlike the news lists, these two are replaced by the parsed list as is, with no size
			// limit.
			newsDevs = JSON.parseArray(newsDevStr,DeviceCaptureInfo.class);
		}
		/**
		 * 更新显示新闻列表
		 */
		String showNewsStr = BLNewsUnits.getInstance().getShowNews();
		if(!TextUtils.isEmpty(showNewsStr)){
			showNews = JSON.parseArray(showNewsStr,NewsInfo.class);
		}
		//设置设备列表信息
		List<String> dids = new ArrayList<>();
		// Collects each device id of showNews once, e.g. news for A, B, A gives [A, B].
		for (int i = 0 ; i < showNews.size(); i++){
			NewsInfo newsInfo = showNews.get(i);
			if(!dids.contains(newsInfo.getDid())){
				dids.add(newsInfo.getDid());
			}
		}
		// Cleared before refilling so that repeated loads, from onResume and from a visibility
		// change, do not duplicate rows.
		deviceInfos.clear();
		for (int j= 0; j < newsDevs.size(); j++){
			DeviceCaptureInfo info = newsDevs.get(j);
			String did = info.getDid();
			if (dids.contains(did)) {
				info.setNewsFlag(true);
			} else {
				info.setNewsFlag(false);
			}
			// When a device in AirApplication.mDevList has the same did, its current name replaces
			// the stored one; devices not in mDevList keep their stored name, and the new name is
			// not written back to BLNewsUnits here.
			for (int i= 0 ; i < AirApplication.mDevList.size(); i++) {
				String udid = AirApplication.mDevList.get(i).getBldnaDevice().getDid();
				String udname = AirApplication.mDevList.get(i).getFamilyModuleInfo().getName();
				if (udid.equals(did) && !udname.equals(info.getName())) {
					info.setName(udname);
				}
			}
			deviceInfos.add(info);
		}
	}
}
